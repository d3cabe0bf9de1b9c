package com.renvivex.swstclient.module.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.AVAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    @After
    public void tearDown() {
        AppConfig.getInstance().setAvPlaying(false);
    }

    @Test
    public void throttleLetsOneActionThroughPerInterval() {
        SystemClock.sleep(ActionThrottle.MIN_INTERVAL_MS);
        assertTrue(ActionThrottle.allowAction());
        assertFalse(ActionThrottle.allowAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ActionThrottle.MIN_INTERVAL_MS));
        assertTrue(ActionThrottle.allowAction());
    }

    @Test
    public void avSessionIsClosedOnlyWhenPlaying() {
        List<String> exits = new ArrayList<>();
        Disposable d = RxBus.observableOfActions(AVAction.class, "AVLogic.action_av_exit")
                .subscribe(a -> exits.add(a.getAction()));
        AvSessionCleaner.closeAvActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exits.isEmpty());

        AppConfig.getInstance().setAvPlaying(true);
        AvSessionCleaner.closeAvActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exits.size());
        d.dispose();
    }

    @Test
    public void mediaNamesGroupByTheirPinyinInitial() {
        assertEquals("z", PinyinUtil.getInstance().toPinyin("中文歌曲").substring(0, 1));
        assertEquals("Abc", PinyinUtil.getInstance().getSelling("Abc"));
        assertEquals("1", PinyinUtil.getInstance().toPinyin("1号").substring(0, 1));
    }
}
