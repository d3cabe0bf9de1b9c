package com.renvivex.swstclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.model.FunctionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.AppContext;

/** The receiver's lock mode (1/118) against the receiver stand-in: menu functions stop with its hint. */
@RunWith(RobolectricTestRunner.class)
public class LockModeTest {

    @Test
    public void aLockedReceiverStopsMenuFunctionsWithItsHint() throws Exception {
        try (PhoneHost host = PhoneHost.connected()) {
            MainActivity activity = host.activity;
            String hint = activity.getString(com.renvivex.swstclient.module.base.R.string.lock_mode_request_hint);
            host.receiver.devices.setLockMode(true);
            assertTrue(PhoneHost.await(() -> AppContext.getConnectModeManager().isLocked(), 10));

            ShadowToast.reset();
            assertTrue(host.tapFunction(FunctionInfo.CONTROLLER_ENTRANCE));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(hint, ShadowToast.getTextOfLatestToast());

            host.receiver.devices.setLockMode(false);
            assertTrue(PhoneHost.await(() -> !AppContext.getConnectModeManager().isLocked(), 10));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(host.tapFunction(FunctionInfo.CONTROLLER_ENTRANCE));
            assertNotNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
