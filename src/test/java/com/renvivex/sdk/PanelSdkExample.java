package com.renvivex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper.SDKSourceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.panel.PanelServiceStandIn;

/**
 * The README's "Panel SDK" example, as a caller on the panel uses the SDK: connect, one sync command, one
 * async command, one event, printed. Not part of the test suite; run it with
 * {@code mvn -o -q -B test -Dtest=PanelSdkExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelSdkExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PanelServiceStandIn.start(app); // the panel's "opensdk" and "opensdk_watchdog" services

        OpenSDK.getInstance().connect(app, () -> System.out.println("connected: " + OpenSDK.getInstance().isConnected()));
        shadowOf(Looper.getMainLooper()).idle(); // the connected task runs on the main thread

        // sync (sendMessage): CmdGetMac
        System.out.println("sync  CmdGetMac -> " + NetworkHelper.INSTANCE.getMacAddress());

        // async (postMessage): CmdChangeSource, answered through the callback
        SourceHelperImpl.instance.requestSourcePreview(SDKSourceItem.HDMI2,
                item -> System.out.println("async CmdChangeSource -> " + item));

        // event: OSEvent.VolumeChanged, sent by the panel when CmdSetAudioProperty(VOLUME) changes the volume
        CountDownLatch changed = new CountDownLatch(1);
        AudioHelperImpl.INSTANCE.registerVolumeCallback(new ISDKAudioHelper.VolumeCallback() {
            @Override
            public void onVolumeChanged() {
                System.out.println("event OSEvent.VolumeChanged, volume now "
                        + AudioHelperImpl.INSTANCE.getEqualizerPreset());
                changed.countDown();
            }
        });
        AudioHelperImpl.INSTANCE.setEqualizerGain(30);
        System.out.println("event received: " + changed.await(5, TimeUnit.SECONDS));

        OpenSDK.getInstance().disconnect();
    }
}
