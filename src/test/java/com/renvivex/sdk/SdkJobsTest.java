package com.renvivex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;

import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper.SDKSourceItem;
import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.model.HardwareInfo;
import com.renvivex.sdk.model.SDKIIpRemoteState;
import com.renvivex.sdk.model.SDKIrNotifyState;
import com.renvivex.sdk.model.SDKNetworkInfo;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKSystemInfo;
import com.renvivex.sdk.model.SDKUSBSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * One job of the panel SDK per test, through its helper classes, against the panel service stand-in
 * (stubs/). The helpers' method names do not say the commands they send; each test names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest extends SdkTestBase {

    @Test
    public void audio_muteSetThenReadBack() {
        assertTrue(AudioHelperImpl.INSTANCE.setAudioMute(true, false));

        assertEquals("CmdSetMute", lastCommand());
        assertTrue(lastParams().getBooleanValue("isMute"));
        assertFalse(lastParams().getBooleanValue("isShowUi"));
        // CmdIsMute
        assertTrue(AudioHelperImpl.INSTANCE.isHeadphoneConnected());
    }

    @Test
    public void events_volumeChangeReachesCallbackUntilUnregistered() throws Exception {
        CountDownLatch called = new CountDownLatch(1);
        ISDKAudioHelper.VolumeCallback callback = new ISDKAudioHelper.VolumeCallback() {
            @Override
            public void onVolumeChanged() {
                called.countDown();
            }
        };
        AudioHelperImpl.INSTANCE.registerVolumeCallback(callback);
        assertTrue(panel.registeredEvents().contains(OSEvent.VolumeChanged.class.getName()));

        // CmdSetAudioProperty(VOLUME): the panel reports the volume change
        assertTrue(AudioHelperImpl.INSTANCE.setEqualizerGain(40));
        assertTrue(called.await(5, TimeUnit.SECONDS));
        assertEquals(40, AudioHelperImpl.INSTANCE.getEqualizerPreset());

        AudioHelperImpl.INSTANCE.unregisterVolumeCallback(callback);
        assertTrue(panel.registeredEvents().isEmpty());
        assertFalse(OsEventBus.getInstance().shouldHandle(AudioHelperImpl.INSTANCE));
    }

    @Test
    public void source_previewSwitchAnswersSelectedSourceAsync() {
        List<SDKSourceItem> selected = new ArrayList<>();

        assertTrue(SourceHelperImpl.instance.requestSourcePreview(SDKSourceItem.HDMI2, selected::add));

        assertEquals("HDMI2", lastParams().getString("sourceItem"));
        assertEquals(List.of(SDKSourceItem.HDMI2), selected);
    }

    @Test
    public void picture_autoVgaOnAVgaSourceReportsStartThenDone() {
        SourceHelperImpl.instance.requestSourcePreview(SDKSourceItem.VGA1, null);
        List<String> steps = new ArrayList<>();

        PictureHelperImpl.INSTANCE.registerPictureCallback(new ISDKPictureHelper.PictureCallback() {
            @Override public void onPictureUpdate() { steps.add("update"); }
            @Override public void onPictureStart() { steps.add("start"); }
            @Override public void onPictureDone() { steps.add("done"); }
        });

        assertEquals("CmdAutoSetVga", lastCommand());
        assertEquals(List.of("start", "done"), steps);
    }

    @Test
    public void device_hdmiOutResolutionSetAndRead() {
        SDKDeviceHelperImpl.INSTANCE.setHdmiOutResolution(ISDKDeviceHelper.SDKHdmiOutResolution.RESOLUTION_4K);
        assertEquals("RESOLUTION_4K", lastParams().getString("resolution"));

        assertEquals(ISDKDeviceHelper.SDKHdmiOutResolution.RESOLUTION_4K,
                SDKDeviceHelperImpl.INSTANCE.getHdmiOutResolution());
    }

    @Test
    public void device_usbSourceOfEachPortReadsBackWhatWasSet() {
        SDKDeviceHelperImpl helper = SDKDeviceHelperImpl.INSTANCE;
        List<Consumer<SDKUSBSource>> setters = List.of(helper::setUsbSourceSelected, helper::setUsbSourceStandby,
                helper::setUsbPortPower, helper::setUsbOutputSource, helper::setUsbOutputPort, helper::setUsbInput,
                helper::setUsbOutputSelected, helper::setUsbInputSelected);
        List<Supplier<SDKUSBSource>> getters = List.of(helper::getUsbSourceSelected, helper::getUsbSourceStandby,
                helper::getUsbSource, helper::getUsbOutput, helper::getUsbOutputPort, helper::getUsbInput,
                helper::getUsbPortSelected, helper::getUsbInputSelected);
        for (int i = 0; i < setters.size(); i++) {
            for (SDKUSBSource source : new SDKUSBSource[]{SDKUSBSource.PC, SDKUSBSource.OUTSIDE}) {
                setters.get(i).accept(source);
                assertEquals("pair " + i, source, getters.get(i).get());
            }
        }
    }

    @Test
    public void device_brightnessReadsBackAndSensorsAskTheirOwnValue() {
        SDKDeviceHelperImpl.INSTANCE.setDeviceBrightness(70);
        assertEquals("CmdSetLvdsMapValue", lastCommand());
        assertEquals(70, SDKDeviceHelperImpl.INSTANCE.getBrightness());

        SDKDeviceHelperImpl.INSTANCE.getTemperature();
        assertEquals("CmdGetTemperature", lastCommand());
        SDKDeviceHelperImpl.INSTANCE.getAmbientLight();
        assertEquals("CmdGetLuxSensorValue", lastCommand());
    }

    @Test
    public void device_switchesReadBackWhatWasSetAndTheCecQueryAndRebootSendTheirOwnCommand() {
        SDKDeviceHelperImpl helper = SDKDeviceHelperImpl.INSTANCE;
        for (boolean on : new boolean[]{true, false}) {
            helper.setTouchEnabled(on);
            helper.setStandbyLed(!on, false);
            helper.setBuzzer(on);
            assertEquals(on, helper.isTouchEnabled());
            assertEquals(!on, helper.isStandbyLedOn());
            assertEquals(on, helper.isBuzzerEnabled());
        }

        helper.isHdmiCecEnabled();
        assertEquals("CmdGetHdmiCecEnable", lastCommand());
        helper.reboot();
        assertEquals("CmdReboot", lastCommand());
    }

    @Test
    public void lock_usbLockIsSetAndRead() {
        SDKLockHelperImpl.INSTANCE.setPowerFlags(true, true);
        assertEquals("CmdSetNormalLock", lastCommand());
        assertEquals("USB_LOCK", lastParams().getString("type"));

        assertTrue(SDKLockHelperImpl.INSTANCE.isRotated());
        assertEquals("CmdGetNormalLock", lastCommand());
        assertEquals("USB_LOCK", lastParams().getString("type"));
    }

    @Test
    public void configure_irNotifyStateSetAndRead() {
        ConfigureHelper.INSTANCE.setIrNotifyState(SDKIrNotifyState.PASS_THROUGH);
        assertEquals("CmdSetIrNotifyState", lastCommand());

        assertEquals(SDKIrNotifyState.PASS_THROUGH, ConfigureHelper.INSTANCE.getIrNotifyState());
    }

    @Test
    public void configure_pooledCommandsCarryOnlyTheirOwnParameters() {
        ConfigureHelper.INSTANCE.setProductModelAlias("Board-A");
        assertEquals("SET_PRODUCT_MODEL_ALIAS", lastParams().getString("type"));
        assertEquals("Board-A", lastParams().getString("data"));

        assertEquals("Board-A", ConfigureHelper.INSTANCE.getAddress());
        assertEquals("GET_PRODUCT_MODEL_ALIAS", lastParams().getString("type"));
        assertNull(lastParams().get("data"));
    }

    @Test
    public void network_macOfThePanelsInterfaceAndNetworkInfo() throws Exception {
        List<String> hostMacs = new ArrayList<>();
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = nif.getHardwareAddress();
            if (mac != null && mac.length == 6) {
                hostMacs.add(String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]));
            }
        }

        String mac = NetworkHelper.INSTANCE.getMacAddress();
        assertTrue(mac + " in " + hostMacs, hostMacs.contains(mac));

        SDKNetworkInfo info = NetworkHelper.INSTANCE.getNetworkInfo();
        assertEquals(HardwareInfo.HardwareStatus.PASS, info.getCableNetWorkMac().getStatus());
        assertEquals(mac, info.getCableNetWorkMac().getInfo());
    }

    @Test
    public void system_shellCommandReturnsResultAndOutput() {
        SDKShellResult result = SDKSystemHelper.INSTANCE.runShellCommand("echo panel; exit 3");

        assertEquals("echo panel; exit 3", lastParams().getString("command"));
        assertEquals(3, result.getResult());
        assertEquals("panel", result.getMessage());
    }

    @Test
    public void systemInfo_isReadFromPanel() {
        SDKSystemInfo info = SystemInfoProvider.INSTANCE.getSystemInfo();

        assertEquals(Build.MODEL, info.getProductModel());
        assertEquals(Build.VERSION.RELEASE, info.getAndroidVersion());
    }

    @Test
    public void rtc_startUpAlarmAndTimeSync() {
        RtcTimeController.INSTANCE.setBrightness(3600);
        assertEquals("CmdSetStartUpAlarm", lastCommand());
        assertEquals(3600, lastParams().getIntValue("seconds"));

        RtcTimeController.INSTANCE.goToSleep();
        assertEquals("CmdSyncSystemTimeToRTC", lastCommand());
    }

    @Test
    public void touch_noTouchAreaIsAddedThenRemovedByItsServiceId() {
        TouchController touch = new TouchController();

        touch.setViewportAnimated(5, new Rect(0, 0, 100, 50), false);
        assertEquals(100, lastParams().getJSONObject("area").getIntValue("right"));
        touch.setMode(5);
        assertEquals("CmdRemoveNoTouchArea", lastCommand());
        assertEquals("the panel's first area", 1, lastParams().getIntValue("areaId"));

        int sent = panel.requests().size();
        touch.setMode(5);
        assertEquals("an area already removed is not removed again", sent, panel.requests().size());
    }

    @Test
    public void touch_deprecatedNoTouchAreaManagerForgetsRemovedAreas() {
        NoTouchAreaManager manager = new NoTouchAreaManager();

        manager.show(3, new Rect(0, 0, 10, 10));
        manager.setMode(3);
        assertEquals("the panel's first area", 1, lastParams().getIntValue("areaId"));

        int sent = panel.requests().size();
        manager.setMode(3);
        assertEquals(sent, panel.requests().size());
    }

    @Test
    public void tv_dtvAutoScanRunsActionWhenFinished() {
        boolean[] finished = {false};

        TvChannelController.INSTANCE.addAction(() -> finished[0] = true);

        assertEquals("CmdStartDtvAutoScan", lastCommand());
        assertTrue(finished[0]);
    }

    @Test
    public void pcRemote_usbPasswordCheckAnswersOneLevel() {
        List<Integer> levels = new ArrayList<>();

        PcRemoteHelper.INSTANCE.checkUSBPassword("c2VjcmV0", levels::add);

        assertEquals("c2VjcmV0", lastParams().getString("password"));
        assertEquals(1, levels.size());
    }

    @Test
    public void pcModule_startAndHealth() {
        SDKPcModuleHelperImpl.INSTANCE.restart();
        assertEquals("CmdModule", lastCommand());
        assertEquals("START_PC", lastParams().getString("type"));

        HardwareInfo health = SDKPcModuleHelperImpl.INSTANCE.getHardwareInfo();
        assertEquals(HardwareInfo.HardwareStatus.PASS, health.getStatus());
    }

    @Test
    public void netRemote_stateSetAndRead() {
        SDKNetRemoteHelperImpl.INSTANCE.setState(SDKIIpRemoteState.INSIDE);
        assertEquals("INSIDE", lastParams().getString("state"));

        assertEquals(SDKIIpRemoteState.INSIDE, SDKNetRemoteHelperImpl.INSTANCE.getState());
    }

    @Test
    public void videoRecorder_actionsAndState() {
        VideoRecorderHelper.INSTANCE.start();
        assertEquals("CmdPostVideoRecorderAction", lastCommand());
        assertEquals("START_RECORDER", lastParams().getString("action"));

        VideoRecorderHelper.INSTANCE.setRecorderState(ISDKVideoRecorderHelper.SDKVideoRecorderState.PAUSE);
        assertEquals("CmdChangeVideoRecorderState", lastCommand());
        assertEquals("PAUSE", lastParams().getString("state"));
    }

    @Test
    public void screenshot_panelSavesToFileAndReportsPath() throws Exception {
        File shots = new File(Files.createTempDirectory("panel").toFile(), "shots");
        List<String> saved = new ArrayList<>();

        new ScreenShotHelperImpl(app).saveToFile(Bitmap.CompressFormat.PNG, true, shots.getPath(),
                (ok, path) -> saved.add(ok + " " + path));

        assertEquals("PNG", lastParams().getString("compressFormat"));
        File[] files = shots.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        assertEquals(List.of("true " + files[0].getPath()), saved);
    }
}
