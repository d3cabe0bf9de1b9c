package com.renvivex.swstclient.module.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renvivex.easiair.protocol.connect.FullScreenMessage;
import com.renvivex.swstclient.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.receiver.ScreenPart;

/** The mirror's full-screen button against the receiver stand-in: shown windows (1/106), take (1/5 true), give back. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

    @Test
    public void fullScreenIsTakenAndGivenBackOnceAnotherWindowShows() throws Exception {
        try (PhoneHost host = PhoneHost.connected()) {
            ScreenPart screen = host.receiver.screen;
            host.startMirroring();
            assertTrue(PhoneHost.await(() -> screen.videoConnected(), 10));
            View fullScreen = host.activity.findViewById(R.id.screen_projection_full_screen_button);
            screen.sendWindowCount(2);
            assertTrue(PhoneHost.await(() -> fullScreen.isShown() && fullScreen.isEnabled(), 5));

            PhoneHost.tap(fullScreen);
            assertTrue(PhoneHost.await(() -> PhoneHost.dialogShows(host.activity.getString(R.string.mirror_occupy_title)), 5));
            ShadowDialog.getLatestDialog().findViewById(com.renvivex.swstclient.module.base.R.id.bt_positive).performClick();
            assertTrue(PhoneHost.await(() -> screen.last(1, 5) != null, 5));
            assertTrue(((FullScreenMessage) screen.last(1, 5)).getFullScreen());

            // the receiver's answer (1/105) keeps the button at "give back"
            assertTrue(PhoneHost.await(() -> Integer.valueOf(3).equals(fullScreen.getTag()), 5));
            PhoneHost.tap(fullScreen);
            assertTrue(PhoneHost.await(() -> screen.count(1, 5) == 2, 5));
            assertFalse(((FullScreenMessage) screen.last(1, 5)).getFullScreen());
        }
    }
}
