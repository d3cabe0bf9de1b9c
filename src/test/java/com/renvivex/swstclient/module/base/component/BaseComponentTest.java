package com.renvivex.swstclient.module.base.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvivex.swstclient.module.base.component.action.ActionMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseComponentTest {

    /** A logic that counts the "Logic.action_count" actions it hears. */
    static class CountingLogic extends BaseComponent {
        int count;

        @Override
        public void registerObserver() {
            mCompositeDisposable.add(createDefaultObservable(ActionMessage.class, "Logic.action_count")
                    .subscribe(action -> count++));
        }
    }

    @Test
    public void logicListensFromConstructionUntilRemoveObserver() {
        CountingLogic logic = new CountingLogic();
        RxBus.getInstance().post(new ActionMessage<>("Logic.action_count"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logic.count);

        logic.removeObserver();
        RxBus.getInstance().post(new ActionMessage<>("Logic.action_count"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logic.count);
    }
}
