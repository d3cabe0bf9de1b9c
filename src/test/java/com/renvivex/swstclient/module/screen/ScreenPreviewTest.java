package com.renvivex.swstclient.module.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvivex.swstclient.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The receiver asks for a preview of the phone's screen (6/111): refused (6/10), then agreed (its port taken, the
 * capture running until 6/112 ends it); mirroring starts afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenPreviewTest {

    private static void askPreview(PhoneHost host, int button) throws InterruptedException {
        host.receiver.screen.requestPreview(640, 360);
        assertTrue(PhoneHost.await(() -> PhoneHost.dialogShows(host.activity.getString(R.string.preview_request)), 5));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void refusedPreviewIsAnsweredAndAnAgreedOneStreamsToThePortGivenUntilItEnds() throws Exception {
        try (PhoneHost host = PhoneHost.connected()) {
            askPreview(host, com.renvivex.swstclient.module.base.R.id.bt_negative);
            assertTrue("refusal is 6/10", PhoneHost.await(() -> host.receiver.screen.last(6, 10) != null, 5));

            askPreview(host, com.renvivex.swstclient.module.base.R.id.bt_positive);
            host.allowScreenCapture();
            assertTrue(PhoneHost.await(() -> host.receiver.screen.videoConnected() && PhoneHost.hasRecorderDisplay(), 5));
            PhoneHost.await(() -> false, 2);
            assertTrue("the preview still runs", host.receiver.screen.videoConnected() && PhoneHost.hasRecorderDisplay());

            host.receiver.screen.stopPreview();
            assertTrue(PhoneHost.await(() -> !PhoneHost.hasRecorderDisplay(), 5));
            assertFalse(host.receiver.screen.videoConnected());

            host.startMirroring();
            assertTrue(PhoneHost.await(() -> host.receiver.screen.videoConnected() && PhoneHost.hasRecorderDisplay(), 10));
        }
    }
}
