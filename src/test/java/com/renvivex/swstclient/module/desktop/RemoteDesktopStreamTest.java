package com.renvivex.swstclient.module.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.module.desktop.activity.RemoteDesktopActivity;
import com.renvivex.swstclient.module.desktop.decoder.BackgroundMediaCodecDecoder;
import com.renvivex.swstclient.module.desktop.view.RemoteScreenContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu's desktop entry shows the receiver stand-in's desktop (its pictures decoded) and sends touches
 * and keys back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopStreamTest {

    @Test
    public void failedThenDesktopIsShownTouchedAndTypedOn() throws Exception {
        try (PhoneHost host = PhoneHost.connected()) {
            // the desktop is not usable unpaid on the stand-in (PurchaseGuideTest): an activated receiver
            host.receiver.setActivated(true);
            assertTrue(PhoneHost.await(() -> AppConfig.getInstance().isPurchased(), 10));
            host.receiver.desktop.setAnswer(-100, "");
            ActivityController<RemoteDesktopActivity> failed =
                    host.open("desktop_entrance", RemoteDesktopActivity.class);
            assertTrue(PhoneHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(failed.get().getString(R.string.desktop_failed),
                    shadowOf(dialog).getMessage().toString().trim());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(PhoneHost.await(failed.get()::isFinishing, 5));
            assertFalse(host.receiver.desktop.isStreaming());
            failed.pause().stop().destroy();
            PhoneHost.await(() -> false, 1);

            host.receiver.desktop.setAnswer(1, "");
            ActivityController<RemoteDesktopActivity> screen =
                    host.open("desktop_entrance", RemoteDesktopActivity.class);
            RemoteDesktopActivity activity = screen.get();
            View connecting = activity.findViewById(R.id.remote_screen_connecting_view);
            assertTrue(PhoneHost.await(() -> host.receiver.desktop.isStreaming()
                    && connecting.getVisibility() == View.GONE, 10));
            // the first picture starts the reverse touch control (3/1, requestType 2)
            assertTrue(PhoneHost.await(() -> host.receiver.control.isControlling(), 10));
            assertEquals(2, host.receiver.control.requestType());

            // the receiver's pictures are decoded while it streams
            TextureView picture = activity.findViewById(R.id.textureView);
            View container = picture;
            while (!(container instanceof RemoteScreenContainer)) {
                container = (View) container.getParent();
            }
            BackgroundMediaCodecDecoder decoder = ((RemoteScreenContainer) container).getBackgroundViEMediaCodecDecoder();
            assertTrue(PhoneHost.await(() -> decoder.getPerformanceInfo().getTotalFramesDecoded() > 0, 10));
            long decoded = decoder.getPerformanceInfo().getTotalFramesDecoded();
            assertTrue(PhoneHost.await(() -> decoder.getPerformanceInfo().getTotalFramesDecoded() > decoded, 5));

            // a device's window gives the TextureView its surface (Robolectric's does not)
            picture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
            PhoneHost.await(() -> false, 1);
            PhoneHost.touch(picture, MotionEvent.ACTION_DOWN, 960, 540);
            PhoneHost.touch(picture, MotionEvent.ACTION_UP, 960, 540);
            assertTrue(PhoneHost.await(() -> host.receiver.control.received(26), 10)); // a left click

            activity.findViewById(R.id.link_remote_control_tool_keyboard).performClick();
            PhoneHost.await(() -> false, 1);
            Dialog keyboard = ShadowDialog.getLatestDialog();
            EditText field = keyboard.findViewById(R.id.input_text);
            field.getText().append("hi");
            field.getText().delete(1, 2); // one backspace (3/4) after the text (3/3)
            assertTrue(PhoneHost.await(() -> "h".equals(host.receiver.control.text()), 10));

            activity.findViewById(R.id.controlled_quit_button).performClick();
            assertTrue(PhoneHost.await(activity::isFinishing, 10));
            screen.pause().stop().destroy();
            assertTrue(PhoneHost.await(() -> !host.receiver.desktop.isStreaming()
                    && !host.receiver.control.isControlling(), 10));
        }
    }
}
