package com.renvivex.swstclient.module.screen;

import static org.junit.Assert.assertTrue;

import com.renvivex.swstclient.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The receiver refuses mirroring (6/102 resultType < 0): each refusal shows its own message, and Start works again. */
@RunWith(RobolectricTestRunner.class)
public class MirrorRefusalTest {

    @Test
    public void eachRefusalShowsItsMessage() throws Exception {
        try (PhoneHost host = PhoneHost.connected()) {
            host.receiver.screen.refuse(-102, null);
            host.startMirroring();
            assertTrue(PhoneHost.await(() -> PhoneHost.dialogShows(host.activity.getString(R.string.connect_mode_request_denied)), 10));
            ShadowDialog.getLatestDialog().findViewById(com.renvivex.swstclient.module.base.R.id.bt_single_line).performClick();

            // time limit: the dialog names the countdown the receiver told in ConnectResponse (15 minutes)
            host.receiver.screen.refuse(-101, null);
            host.startMirroring();
            assertTrue(PhoneHost.await(() -> PhoneHost.dialogShows(host.activity.getString(R.string.time_limit_tips, "15")), 10));
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

            host.receiver.screen.refuse(-7, null);
            host.startMirroring();
            assertTrue(PhoneHost.await(() -> "Unknown failure.".equals(ShadowToast.getTextOfLatestToast()), 10));
        }
    }
}
