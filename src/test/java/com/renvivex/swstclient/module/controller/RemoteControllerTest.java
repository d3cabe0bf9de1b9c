package com.renvivex.swstclient.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.module.controller.activity.ControllerActivity;
import com.renvivex.swstclient.module.controller.activity.ControllerPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu's remote control asks the receiver stand-in for control and sends the touch pad over UDP. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControllerTest {

    @Test
    public void occupiedThenTouchPadAndKeysReachTheReceiver() throws Exception {
        try (PhoneHost host = PhoneHost.connected()) {
            host.receiver.control.setAnswer(-101, "");
            ActivityController<ControllerActivity> occupied =
                    host.open("controller_entrance", ControllerActivity.class);
            assertTrue(PhoneHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(occupied.get().getString(R.string.control_occupy), shadowOf(dialog).getMessage().toString());
            assertEquals(1, host.receiver.control.requestType());
            assertTrue(host.receiver.control.inputs().isEmpty());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(PhoneHost.await(occupied.get()::isFinishing, 5));
            occupied.pause().stop().destroy();
            PhoneHost.await(() -> false, 1);

            host.receiver.control.setAnswer(1, "");
            ActivityController<ControllerActivity> screen = host.open("controller_entrance", ControllerActivity.class);
            ControllerActivity activity = screen.get();
            View loading = activity.findViewById(R.id.file_loading_view);
            assertTrue(PhoneHost.await(() -> host.receiver.control.isControlling()
                    && loading.getVisibility() == View.GONE, 10));

            // the pattern picker: the touch pad
            activity.findViewById(R.id.controller_mode_imageView).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ControllerPatternActivity.class.getName(), pick.intent.getComponent().getClassName());
            ActivityController<ControllerPatternActivity> picker =
                    Robolectric.buildActivity(ControllerPatternActivity.class, pick.intent).setup();
            picker.get().findViewById(R.id.controller_point_touch_pad_imageView).performClick();
            Gallery gallery = picker.get().findViewById(R.id.controller_pattern_gallery);
            gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
            assertTrue(picker.get().isFinishing());
            shadowOf(activity).receiveResult(pick.intent, shadowOf(picker.get()).getResultCode(),
                    shadowOf(picker.get()).getResultIntent());
            picker.pause().stop().destroy();
            PhoneHost.await(() -> false, 1);

            View pad = activity.findViewById(R.id.controller_touchPad_imageView);
            PhoneHost.touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
            PhoneHost.touch(pad, MotionEvent.ACTION_MOVE, 160, 130);
            PhoneHost.touch(pad, MotionEvent.ACTION_MOVE, 220, 160);
            PhoneHost.touch(pad, MotionEvent.ACTION_UP, 220, 160);
            View leftKey = activity.findViewById(R.id.controller_leftKey_textView);
            PhoneHost.touch(leftKey, MotionEvent.ACTION_DOWN, 5, 5);
            PhoneHost.touch(leftKey, MotionEvent.ACTION_UP, 5, 5);
            // a move (3/25), the left key down and up (3/21, 3/22)
            assertTrue(PhoneHost.await(() -> host.receiver.control.received(25)
                    && host.receiver.control.received(21) && host.receiver.control.received(22), 10));

            activity.findViewById(R.id.controller_back_imageView).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(PhoneHost.await(() -> !host.receiver.control.isControlling(), 10));
            screen.pause().stop().destroy();
        }
    }
}
