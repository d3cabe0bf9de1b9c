package com.renvivex.swstclient.module.base.activity;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {
    private final List<String> answers = new ArrayList<>();

    private NotifyActivity showShareRequest(int type) {
        NotifyParams params = new NotifyParams();
        params.setType(type);
        params.setTitle("Panel 1");
        params.setContent("Receive 3 photos?");
        params.setCallback(new NotifyActivity.NotificationListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        NotifyActivity.show(RuntimeEnvironment.getApplication(), params);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(NotifyActivity.class, started).setup().get();
    }

    @Test
    public void shareRequestIsAnsweredOnce() {
        NotifyActivity activity = showShareRequest(2);
        assertEquals("Receive 3 photos?", ((TextView) activity.findViewById(R.id.notify_content)).getText().toString());

        activity.findViewById(R.id.notify_confirm).performClick();
        activity.findViewById(R.id.notify_cancel).performClick();
        assertEquals(List.of("confirm"), answers);
        assertTrue(activity.isFinishing());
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
