package com.renvivex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Connecting to the panel's SDK service, and what the helpers answer when it is missing or absent. */
@RunWith(RobolectricTestRunner.class)
public class OpenSdkTest extends SdkTestBase {

    @Test
    public void connect_getsTokenForPackageBindsWatchdogAndRunsTask() {
        OpenSDK sdk = OpenSDK.getInstance();
        sdk.disconnect();
        assertFalse(sdk.isConnected());
        assertTrue(panel.watchDog.bound().isEmpty());

        boolean[] ran = {false};
        sdk.connect(app, () -> ran[0] = true);
        idleMain();

        assertTrue(sdk.isConnected());
        assertTrue(ran[0]);
        assertTrue(panel.clients().contains(app.getPackageName()));
        assertEquals(List.of(app.getPackageName()), panel.watchDog.bound());
    }

    @Test
    public void unknownCommand_answersDefaults() {
        // the panel has no handler for these commands
        assertFalse(AudioHelperImpl.INSTANCE.isMuted());
        assertNull(AudioHelperImpl.INSTANCE.getSoundMode());
        assertEquals(2, panel.requests().size());
    }

    @Test
    public void serviceNotUpYet_retriesEverySecondAndStartsMcuService() {
        OpenSDK sdk = OpenSDK.getInstance();
        sdk.disconnect();
        ShadowServiceManager.setServiceAvailability("opensdk", false);
        List<String> ran = new ArrayList<>();

        sdk.connect(app, () -> ran.add("connected"));
        idleMain();
        assertFalse(sdk.isConnected());
        assertTrue(ran.isEmpty());
        assertFalse(AudioHelperImpl.INSTANCE.isMuted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.renvivex.mcuservice.McuService", started.getComponent().getClassName());

        ShadowServiceManager.setServiceAvailability("opensdk", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(sdk.isConnected());
        assertEquals(List.of("connected"), ran);
    }

    @Test
    public void mcuServiceMissing_tasksRunAtOnceAndHelpersAnswerDefaults() {
        OpenSDK.getInstance().disconnect();
        shadowOf(app.getPackageManager()).removePackage(MCU_SERVICE_PACKAGE);
        boolean[] ran = {false};
        List<Integer> levels = new ArrayList<>();

        OpenSDK.getInstance().connect(app, () -> ran[0] = true);
        assertTrue(ran[0]);
        assertFalse(AudioHelperImpl.INSTANCE.setAudioMute(true, false));
        assertNull(SDKSystemHelper.INSTANCE.runShellCommand("id"));
        PcRemoteHelper.INSTANCE.checkUSBPassword("pw", levels::add);

        assertEquals(1, levels.size());
        assertTrue(panel.requests().isEmpty());
    }
}
