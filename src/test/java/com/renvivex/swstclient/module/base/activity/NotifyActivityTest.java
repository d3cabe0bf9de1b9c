package com.renvivex.swstclient.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.R;
import com.renvivex.swstclient.module.base.component.params.NotifyParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {
    private final List<String> answers = new ArrayList<>();

    /** Shows a share request of this type; the Intent that starts its prompt. */
    private Intent show(int type) {
        NotifyParams params = new NotifyParams();
        params.setType(type);
        params.setTitle("Panel 1");
        params.setContent("Receive 3 photos?");
        params.setCallback(new NotifyActivity.NotificationListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm " + type);
            }

            @Override
            public void onCancel() {
                answers.add("cancel " + type);
            }
        });
        NotifyActivity.show(RuntimeEnvironment.getApplication(), params);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private NotifyActivity showShareRequest(int type) {
        return Robolectric.buildActivity(NotifyActivity.class, show(type)).setup().get();
    }

    @Test
    public void shareRequestIsAnsweredOnce() {
        NotifyActivity activity = showShareRequest(2);
        assertEquals("Receive 3 photos?", ((TextView) activity.findViewById(R.id.notify_content)).getText().toString());

        activity.findViewById(R.id.notify_confirm).performClick();
        activity.findViewById(R.id.notify_cancel).performClick();
        assertEquals(List.of("confirm 2"), answers);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promptsShownInQuickSuccessionAnswerTheirOwnListenersAlsoWhenRecreated() {
        Intent first = show(2);
        Intent second = show(3);
        ActivityController<NotifyActivity> firstPrompt = Robolectric.buildActivity(NotifyActivity.class, first).setup();
        NotifyActivity secondPrompt = Robolectric.buildActivity(NotifyActivity.class, second).setup().get();
        firstPrompt.recreate();
        assertFalse(firstPrompt.get().isFinishing());

        firstPrompt.get().findViewById(R.id.notify_cancel).performClick();
        secondPrompt.findViewById(R.id.notify_confirm).performClick();
        assertEquals(List.of("cancel 2", "confirm 3"), answers);
    }

    @Test
    public void clearingItsTypeClosesThePromptUnanswered() {
        NotifyActivity activity = showShareRequest(3);
        DeviceUtils.sendClearInsideNotification(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());

        DeviceUtils.sendClearInsideNotification(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(answers.isEmpty());
    }
}
