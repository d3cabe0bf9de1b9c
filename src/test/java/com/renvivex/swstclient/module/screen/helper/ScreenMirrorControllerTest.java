package com.renvivex.swstclient.module.screen.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Encoder side: codec errors restart the recorder a few times before the start fails. */
@RunWith(RobolectricTestRunner.class)
public class ScreenMirrorControllerTest {
    private final ScreenMirrorController controller = new ScreenMirrorController();
    private final List<String> actions = new CopyOnWriteArrayList<>();
    private final Disposable subscription = RxBus.getInstance().observable(BaseAction.class)
            .subscribe(a -> actions.add(a.getAction()));

    @After
    public void tearDown() {
        subscription.dispose();
        controller.release();
    }

    @Test
    public void codecErrorsRestartThreeTimesThenTheStartFails() {
        for (int i = 0; i < 3; i++) {
            controller.onError(15, "codec error");
        }
        assertFalse(actions.contains("ScreenProjectionLogic.action_start_fail"));
        controller.onError(15, "codec error");
        assertEquals(1, actions.stream().filter("ScreenProjectionLogic.action_start_fail"::equals).count());

        // other errors fail at once
        controller.onError(7, "create virtual display error");
        assertEquals(2, actions.stream().filter("ScreenProjectionLogic.action_start_fail"::equals).count());
    }

    @Test
    public void codecConfigReportsTheStartAndResetsTheRetries() {
        for (int i = 0; i < 3; i++) {
            controller.onError(1, "codec error");
        }
        byte[] config = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x68, (byte) 0xce};
        controller.onConfigData(config, config.length, 0);
        assertTrue(actions.contains("ScreenProjectionLogic.action_start_success"));
        controller.onError(1, "codec error");
        assertFalse("retries count again after a good start", actions.contains("ScreenProjectionLogic.action_start_fail"));
    }
}
