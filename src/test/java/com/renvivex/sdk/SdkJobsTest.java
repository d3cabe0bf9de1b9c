package com.renvivex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper.SDKSourceItem;
import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.source.RespSourceItemResult;
import com.renvivex.sdk.internal.response.system.RespShellCommand;
import com.renvivex.sdk.model.HardwareInfo;
import com.renvivex.sdk.model.SDKIIpRemoteState;
import com.renvivex.sdk.model.SDKIrNotifyState;
import com.renvivex.sdk.model.SDKNetworkInfo;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKSystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** One job of the panel SDK per test, through its helper classes, against a stand-in panel service. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest extends SdkTestBase {

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    @Test
    public void audio_muteIsSentAsCommandAndAnswerParsed() {
        panel.reply("CmdSetMute", new RespBooleanResult(true));

        assertTrue(AudioHelperImpl.INSTANCE.setAudioMute(true, false));

        assertEquals("com.renvivex.sdk.internal.command.audio.CmdSetMute", panel.last().getRequestName());
        assertTrue(panel.lastParams().getBooleanValue("isMute"));
        assertFalse(panel.lastParams().getBooleanValue("isShowUi"));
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
        assertTrue(panel.eventCallbacks.containsKey(OSEvent.VolumeChanged.class.getName()));

        panel.emit(new OSEvent.VolumeChanged());
        assertTrue(called.await(5, TimeUnit.SECONDS));

        AudioHelperImpl.INSTANCE.unregisterVolumeCallback(callback);
        assertTrue(panel.eventCallbacks.isEmpty());
        assertFalse(OsEventBus.getInstance().shouldHandle(AudioHelperImpl.INSTANCE));
    }

    @Test
    public void source_previewSwitchAnswersSelectedSourceAsync() {
        panel.reply("CmdChangeSource", new RespSourceItemResult(SDKSourceItem.HDMI2));
        List<SDKSourceItem> selected = new ArrayList<>();

        assertTrue(SourceHelperImpl.instance.requestSourcePreview(SDKSourceItem.HDMI2, selected::add));

        assertEquals("HDMI2", panel.lastParams().getString("sourceItem"));
        assertEquals(List.of(SDKSourceItem.HDMI2), selected);
    }

    @Test
    public void picture_autoVgaReportsStartThenDone() {
        panel.reply("CmdAutoSetVga", new RespBooleanResult(true));
        List<String> steps = new ArrayList<>();

        PictureHelperImpl.INSTANCE.registerPictureCallback(new ISDKPictureHelper.PictureCallback() {
            @Override public void onPictureUpdate() { steps.add("update"); }
            @Override public void onPictureStart() { steps.add("start"); }
            @Override public void onPictureDone() { steps.add("done"); }
        });

        assertEquals("CmdAutoSetVga", panel.lastCommand());
        assertEquals(List.of("start", "done"), steps);
    }

    @Test
    public void device_hdmiOutResolutionSetAndRead() {
        SDKDeviceHelperImpl.INSTANCE.setHdmiOutResolution(ISDKDeviceHelper.SDKHdmiOutResolution.RESOLUTION_4K);
        assertEquals("RESOLUTION_4K", panel.lastParams().getString("resolution"));

        panel.reply("CmdGetHdmiOutResolution", map("resolution", "RESOLUTION_720"));
        assertEquals(ISDKDeviceHelper.SDKHdmiOutResolution.RESOLUTION_720,
                SDKDeviceHelperImpl.INSTANCE.getHdmiOutResolution());
    }

    @Test
    public void lock_usbLockIsSetAndRead() {
        SDKLockHelperImpl.INSTANCE.setPowerFlags(true, true);
        assertEquals("CmdSetNormalLock", panel.lastCommand());
        assertEquals("USB_LOCK", panel.lastParams().getString("type"));
        assertTrue(panel.lastParams().getBooleanValue("isLockEnabled"));

        panel.reply("CmdGetNormalLock", new RespBooleanResult(true));
        assertTrue(SDKLockHelperImpl.INSTANCE.isRotated());
        assertEquals("USB_LOCK", panel.lastParams().getString("type"));
    }

    @Test
    public void configure_irNotifyStateSetAndRead() {
        ConfigureHelper.INSTANCE.setIrNotifyState(SDKIrNotifyState.PASS_THROUGH);
        assertEquals("CmdSetIrNotifyState", panel.lastCommand());

        panel.reply("CmdGetIrNotifyState", map("state", "ENABLE"));
        assertEquals(SDKIrNotifyState.ENABLE, ConfigureHelper.INSTANCE.getIrNotifyState());
    }

    @Test
    public void configure_pooledCommandsCarryOnlyTheirOwnParameters() {
        ConfigureHelper.INSTANCE.setProductModelAlias("Board-A");
        assertEquals("SET_PRODUCT_MODEL_ALIAS", panel.lastParams().getString("type"));
        assertEquals("Board-A", panel.lastParams().getString("data"));

        panel.reply("CmdConfigure", new RespStringResult("Board-A"));
        assertEquals("Board-A", ConfigureHelper.INSTANCE.getAddress());
        assertEquals("GET_PRODUCT_MODEL_ALIAS", panel.lastParams().getString("type"));
        assertNull(panel.lastParams().get("data"));
    }

    @Test
    public void network_macAndNetworkInfo() {
        panel.reply("CmdGetMac", new RespStringResult("00:11:22:33:44:55"));
        assertEquals("00:11:22:33:44:55", NetworkHelper.INSTANCE.getMacAddress());

        panel.reply("CmdGetNetworkInfo",
                map("info", map("cableNetWorkMac", map("status", "PASS", "info", "00:11:22:33:44:55"))));
        SDKNetworkInfo info = NetworkHelper.INSTANCE.getNetworkInfo();
        assertEquals(HardwareInfo.HardwareStatus.PASS, info.getCableNetWorkMac().getStatus());
        assertEquals("00:11:22:33:44:55", info.getCableNetWorkMac().getInfo());
    }

    @Test
    public void system_shellCommandReturnsResultAndOutput() {
        panel.reply("CmdExecShellCommand", new RespShellCommand(new SDKShellResult(0, "uid=1000(system)")));

        SDKShellResult result = SDKSystemHelper.INSTANCE.runShellCommand("id");

        assertEquals("id", panel.lastParams().getString("command"));
        assertEquals(0, result.getResult());
        assertEquals("uid=1000(system)", result.getMessage());
    }

    @Test
    public void systemInfo_isReadFromPanel() {
        panel.reply("CmdGetSystemInfo", map("info", map("productModel", "IFP-86", "mcuVersion", "V1.2")));

        SDKSystemInfo info = SystemInfoProvider.INSTANCE.getSystemInfo();

        assertEquals("IFP-86", info.getProductModel());
        assertEquals("V1.2", info.getMcuVersion());
    }

    @Test
    public void rtc_startUpAlarmAndTimeSync() {
        RtcTimeController.INSTANCE.setBrightness(3600);
        assertEquals("CmdSetStartUpAlarm", panel.lastCommand());
        assertEquals(3600, panel.lastParams().getIntValue("seconds"));

        RtcTimeController.INSTANCE.goToSleep();
        assertEquals("CmdSyncSystemTimeToRTC", panel.lastCommand());
    }

    @Test
    public void touch_noTouchAreaIsAddedThenRemovedByItsServiceId() {
        panel.reply("CmdAddOrUpdateNoTouchArea", new RespIntegerResult(7));
        TouchController touch = new TouchController();

        touch.setViewportAnimated(1, new Rect(0, 0, 100, 50), false);
        assertEquals(100, panel.lastParams().getJSONObject("area").getIntValue("right"));
        touch.setMode(1);
        assertEquals("CmdRemoveNoTouchArea", panel.lastCommand());
        assertEquals(7, panel.lastParams().getIntValue("areaId"));

        int sent = panel.requests.size();
        touch.setMode(1);
        assertEquals("an area already removed is not removed again", sent, panel.requests.size());
    }

    @Test
    public void touch_deprecatedNoTouchAreaManagerForgetsRemovedAreas() {
        panel.reply("CmdAddOrUpdateNoTouchArea", new RespIntegerResult(9));
        NoTouchAreaManager manager = new NoTouchAreaManager();

        manager.show(3, new Rect(0, 0, 10, 10));
        manager.setMode(3);
        assertEquals(9, panel.lastParams().getIntValue("areaId"));

        int sent = panel.requests.size();
        manager.setMode(3);
        assertEquals(sent, panel.requests.size());
    }

    @Test
    public void tv_dtvAutoScanRunsActionWhenFinished() {
        panel.reply("CmdStartDtvAutoScan", map());
        boolean[] finished = {false};

        TvChannelController.INSTANCE.addAction(() -> finished[0] = true);

        assertEquals("CmdStartDtvAutoScan", panel.lastCommand());
        assertTrue(finished[0]);
    }

    @Test
    public void pcRemote_usbPasswordCheckAnswersLevel() {
        panel.reply("CmdCheckUSBPassword", new RespIntegerResult(2));
        List<Integer> levels = new ArrayList<>();

        PcRemoteHelper.INSTANCE.checkUSBPassword("c2VjcmV0", levels::add);

        assertEquals("c2VjcmV0", panel.lastParams().getString("password"));
        assertEquals(List.of(2), levels);
    }

    @Test
    public void pcModule_startAndHealth() {
        SDKPcModuleHelperImpl.INSTANCE.restart();
        assertEquals("CmdModule", panel.lastCommand());
        assertEquals("START_PC", panel.lastParams().getString("type"));

        panel.reply("CmdGetPcHealth", map("pcState", map("status", "FAIL", "info", "fan")));
        HardwareInfo health = SDKPcModuleHelperImpl.INSTANCE.getHardwareInfo();
        assertEquals(HardwareInfo.HardwareStatus.FAIL, health.getStatus());
        assertEquals("fan", health.getInfo());
    }

    @Test
    public void netRemote_stateSetAndRead() {
        SDKNetRemoteHelperImpl.INSTANCE.setState(SDKIIpRemoteState.INSIDE);
        assertEquals("INSIDE", panel.lastParams().getString("state"));

        panel.reply("CmdGetIIpRemoteStatus", map("state", "OFF"));
        assertEquals(SDKIIpRemoteState.OFF, SDKNetRemoteHelperImpl.INSTANCE.getState());
    }

    @Test
    public void videoRecorder_actionsAndState() {
        VideoRecorderHelper.INSTANCE.start();
        assertEquals("CmdPostVideoRecorderAction", panel.lastCommand());
        assertEquals("START_RECORDER", panel.lastParams().getString("action"));

        VideoRecorderHelper.INSTANCE.setRecorderState(ISDKVideoRecorderHelper.SDKVideoRecorderState.PAUSE);
        assertEquals("CmdChangeVideoRecorderState", panel.lastCommand());
        assertEquals("PAUSE", panel.lastParams().getString("state"));
    }

    @Test
    public void screenshot_panelSavesToFileAndReportsPath() {
        panel.reply("CmdScreenShot", map("result", true, "path", "/sdcard/shots/1.png"));
        List<String> saved = new ArrayList<>();

        new ScreenShotHelperImpl(app).saveToFile(Bitmap.CompressFormat.PNG, true, "/sdcard/shots",
                (ok, path) -> saved.add(ok + " " + path));

        assertEquals("PNG", panel.lastParams().getString("compressFormat"));
        assertEquals("/sdcard/shots", panel.lastParams().getString("savePath"));
        assertEquals(List.of("true /sdcard/shots/1.png"), saved);
    }
}
