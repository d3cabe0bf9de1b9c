package com.renvivex.swstclient.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.module.camera.activity.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The menu's camera entry streams the phone's camera to the receiver stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraStreamTest {

    /** The camera screen from the menu, shown and focused (the preview and recorder start at the focus). */
    private static ActivityController<CameraActivity> record(PhoneHost host) {
        ActivityController<CameraActivity> screen = host.open("camera_entrance", CameraActivity.class);
        screen.windowFocusChanged(true);
        screen.get().findViewById(R.id.camera_control_imageView).performClick();
        return screen;
    }

    @Test
    public void recordIsRefusedThenStreamsToTheVideoPortTheReceiverNames() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        try (PhoneHost host = PhoneHost.connected()) {
            ShadowDialog.reset(); // the consent asked at the first start is not the camera's
            host.receiver.camera.setAnswer(-102, "");
            ActivityController<CameraActivity> refused = record(host);
            assertTrue(PhoneHost.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing(), 10));
            Dialog denied = ShadowDialog.getLatestDialog();
            TextView message = denied.findViewById(R.id.dialog_message);
            assertEquals(refused.get().getString(R.string.connect_mode_request_denied), message.getText().toString());
            assertEquals(1, host.receiver.camera.requests());
            assertFalse(host.receiver.camera.isVideoConnected());
            denied.findViewById(R.id.bt_single_line).performClick(); // OK
            assertTrue(refused.get().isFinishing());
            refused.pause().stop().destroy();
            PhoneHost.await(() -> false, 1);

            host.receiver.camera.setAnswer(1, "");
            ActivityController<CameraActivity> screen = record(host);
            assertTrue(PhoneHost.await(host.receiver.camera::isVideoConnected, 10));
            // the receiver's window size (7/105) starts the recording, which reports its orientation (7/4)
            assertTrue(PhoneHost.await(() -> host.receiver.camera.orientation() != -1, 10));
            assertEquals(2, host.receiver.camera.requests());

            screen.get().findViewById(R.id.camera_cancel_textView).performClick();
            screen.pause().stop().destroy();
            assertTrue(PhoneHost.await(() -> !host.receiver.camera.isVideoConnected(), 10));
        }
    }
}
