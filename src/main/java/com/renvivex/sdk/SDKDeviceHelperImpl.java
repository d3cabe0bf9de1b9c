/*
 * Implements the device-helper interface by turning each call into a single command object sent
 * through the shared OpenSDK instance. Setters build the command from their arguments and discard
 * the reply, except setScreenSaver, which returns it. Getters pass the raw reply to ParseUtil and
 * either return a primitive or string directly, or parse it into a typed response class and return
 * one field of it. The class keeps no state of its own, so any connection or ordering rules come
 * from OpenSDK. USB getters and setters choose a UsbType slot, and each getter reads the slot that
 * a matching setter writes.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.command.device.CmdDevice;
import com.renvivex.sdk.internal.command.device.CmdGetDVIEnable;
import com.renvivex.sdk.internal.command.device.CmdGetHDMIOutFormat;
import com.renvivex.sdk.internal.command.device.CmdGetHalfWindowStatus;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiCecEnable;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiOutEncryptionEnabled;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiOutResolution;
import com.renvivex.sdk.internal.command.device.CmdGetHumidityValue;
import com.renvivex.sdk.internal.command.device.CmdGetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLuxSensorValue;
import com.renvivex.sdk.internal.command.device.CmdGetLvdsMapValue;
import com.renvivex.sdk.internal.command.device.CmdGetPowerState;
import com.renvivex.sdk.internal.command.device.CmdGetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdGetSoundArcEnable;
import com.renvivex.sdk.internal.command.device.CmdGetTemperature;
import com.renvivex.sdk.internal.command.device.CmdGetUsbItemList;
import com.renvivex.sdk.internal.command.device.CmdGetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdHasHdmiOut;
import com.renvivex.sdk.internal.command.device.CmdHasWifiModule;
import com.renvivex.sdk.internal.command.device.CmdIsWakeupWithSourcePluggedIn;
import com.renvivex.sdk.internal.command.device.CmdOnTouchDownWithAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdOnTouchUpWithAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdRestoreFromAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdSetAndroidEnable;
import com.renvivex.sdk.internal.command.device.CmdSetDVIEnable;
import com.renvivex.sdk.internal.command.device.CmdSetDistanceCheckingStatus;
import com.renvivex.sdk.internal.command.device.CmdSetHDCPEnable;
import com.renvivex.sdk.internal.command.device.CmdSetHDMIOutFormat;
import com.renvivex.sdk.internal.command.device.CmdSetHalfWindowStatus;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiCecDeviceState;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiCecEnable;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiOutEncryptionEnabled;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiOutResolution;
import com.renvivex.sdk.internal.command.device.CmdSetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLvdsMapValue;
import com.renvivex.sdk.internal.command.device.CmdSetPowerState;
import com.renvivex.sdk.internal.command.device.CmdSetRecorderLED;
import com.renvivex.sdk.internal.command.device.CmdSetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdSetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdSetSoundArcEnable;
import com.renvivex.sdk.internal.command.device.CmdSetUsbPhyStatus;
import com.renvivex.sdk.internal.command.device.CmdSetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdSetWakeupWithSourcePluggedIn;
import com.renvivex.sdk.internal.command.device.CmdSwitchScreenStatus;
import com.renvivex.sdk.internal.command.device.SDKDeviceType;
import com.renvivex.sdk.internal.command.device.UsbType;
import com.renvivex.sdk.internal.command.system.CmdReboot;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.device.RespGetHDMIOutFormat;
import com.renvivex.sdk.internal.response.device.RespGetHdmiOutResolution;
import com.renvivex.sdk.internal.response.device.RespGetPowerState;
import com.renvivex.sdk.internal.response.device.RespGetUsbItemList;
import com.renvivex.sdk.internal.response.device.RespGetUsbSource;
import com.renvivex.sdk.model.SDKHDMIOutFormat;
import com.renvivex.sdk.model.SDKLedInfo;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUsbItem;
import com.renvivex.sdk.util.ParseUtil;

import java.util.List;

/**
 * Has no instance fields, so the shared INSTANCE and any other instance send the same commands and
 * behave alike.
 */
public class SDKDeviceHelperImpl implements ISDKDeviceHelper {

    /**
     * Created eagerly when the class loads, so callers can use it without any setup step here.
     */
    public static final SDKDeviceHelperImpl INSTANCE = new SDKDeviceHelperImpl();

    @Override
    public void setHdmiOutFormat(SDKHDMIOutFormat format) {
        // The format is forwarded unchanged and the reply is ignored; getHdmiOutFormat reads the
        // value back through RespGetHDMIOutFormat.
        OpenSDK.getInstance().sendCommand(new CmdSetHDMIOutFormat(format));
    }

    @Override
    public SDKUSBSource getUsbSource() {
        // Queries the UsbType.RIGHT slot, which setUsbPortPower writes; only the source field of
        // the parsed RespGetUsbSource is returned.
        RespGetUsbSource resp = ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.RIGHT)), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public boolean isBuzzerEnabled() {
        // Parses the raw reply with parseBoolean; isNetworkConnected sends the same command and
        // parses it the same way, so both return the same reading.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetRs232Status()));
    }

    @Override
    public int getBrightness() {
        // The reply is parsed as an int; setDeviceBrightness writes this value with the matching
        // CmdSetLvdsMapValue.
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(new CmdGetLvdsMapValue()));
    }

    @Override
    public SDKUSBSource getUsbSourceStandby() {
        // Reads the UsbType.FRONT slot, the one setUsbSourceStandby writes.
        RespGetUsbSource resp = ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.FRONT)), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public void resetDevice() {
        // resetDevice and shutdown send the same command type and differ only in its flag: true
        // here, false in shutdown.
        OpenSDK.getInstance().sendCommand(new CmdSetDistanceCheckingStatus(true));
    }

    @Override
    @Deprecated
    public void setStandbyLed(boolean isOn, boolean shouldSave) {
        // Both flags are forwarded in order; isStandbyLedOn reads the matching state through
        // CmdGetIRLockStatus.
        OpenSDK.getInstance().sendCommand(new CmdSetIRLockStatus(isOn, shouldSave));
    }

    @Override
    public ISDKDeviceHelper.SDKPowerState getPowerState() {
        // Returns the powerState field of the typed response; setPowerState sends the matching
        // CmdSetPowerState.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetPowerState())
                , RespGetPowerState.class).powerState;
    }

    @Override
    public void setBuzzer(boolean enable) {
        // The paired read is isBuzzerEnabled, which queries with CmdGetRs232Status.
        OpenSDK.getInstance().sendCommand(new CmdSetRs232Status(enable));
    }

    @Override
    public void setScreenLock(boolean isLocked) {
        // isLocked is passed as the command's only flag.
        OpenSDK.getInstance().sendCommand(new CmdSetHdmiCecDeviceState(isLocked));
    }

    @Override
    public float getAmbientLight() {
        // Parsed as a float; getVolumeLevel sends the same command but parses the reply as an int.
        return ParseUtil.parseFloat(OpenSDK.getInstance().sendCommand(new CmdGetLuxSensorValue()));
    }

    @Override
    public int getTemperature() {
        // Parsed as an int; getSerialNumber sends the same command but parses the reply as a
        // string.
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(new CmdGetTemperature()));
    }

    @Override
    @Deprecated
    public boolean isTouchEnabled() {
        // Reads the boolean through RespBooleanResult.getResult() rather than parseBoolean;
        // setTouchEnabled writes the matching command.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdIsWakeupWithSourcePluggedIn()), RespBooleanResult.class).getResult();
    }

    @Override
    public boolean isNetworkConnected() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetRs232Status()));
    }

    @Override
    public List<SDKUsbItem> getUsbItems() {
        RespGetUsbItemList resp = ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetUsbItemList()), RespGetUsbItemList.class);
        // Returns the parsed list field directly, without wrapping it.
        return resp.list;
    }

    @Override
    public void setTouchEnabled(boolean hasTouch) {
        OpenSDK.getInstance().sendCommand(new CmdSetWakeupWithSourcePluggedIn(hasTouch));
    }

    @Override
    public void setUsbSourceSelected(SDKUSBSource usbSelected) {
        // Writes the UsbType.FUNCTION_1 slot, which getUsbSourceSelected reads.
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.FUNCTION_1, usbSelected));
    }

    @Override
    public boolean isWifiModulePresent() {
        // Parsed through RespBooleanResult, the same path isTouchEnabled uses.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdHasWifiModule()), RespBooleanResult.class).getResult();
    }

    @Override
    public void setLedInfo(SDKLedInfo ledInfo) {
        // The only method that builds its command through CmdDevice.obtain with a SDKDeviceType
        // key instead of a dedicated command class; ledInfo is passed as the payload.
        OpenSDK.getInstance().sendCommand(CmdDevice.obtain(SDKDeviceType.SET_LED_STATUS, ledInfo));
    }

    @Override
    public ISDKDeviceHelper.SDKHdmiOutResolution getHdmiOutResolution() {
        // Returns the resolution field of the typed response; setHdmiOutResolution writes it.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetHdmiOutResolution())
                , RespGetHdmiOutResolution.class).resolution;
    }

    @Override
    public void setUsbSourceStandby(SDKUSBSource usbStandby) {
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.FRONT, usbStandby));
    }

    @Override
    public boolean isHdmiCecEnabled() {
        // Uses RespBooleanResult; isSleeping sends the same CmdGetHdmiCecEnable but parses the raw
        // reply with parseBoolean.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetHdmiCecEnable()), RespBooleanResult.class).getResult();
    }

    @Override
    public void setDisplayEnabled(boolean isEnable, boolean shouldSave) {
        // Both flags are forwarded in order, enable state first and save flag second.
        OpenSDK.getInstance().sendCommand(new CmdSetAndroidEnable(isEnable, shouldSave));
    }

    @Override
    public void refreshDisplay() {
        // Takes no arguments, so each call sends an identical command.
        OpenSDK.getInstance().sendCommand(new CmdRestoreFromAutoBrightness());
    }

    @Override
    public void setAutoSleep(boolean isAutoSleep) {
        // isCecAutoPower reads the matching state with CmdGetDVIEnable.
        OpenSDK.getInstance().sendCommand(new CmdSetDVIEnable(isAutoSleep));
    }

    @Override
    public void setAutoPowerOn(boolean isAutoPowerOn) {
        // The single flag is forwarded as is.
        OpenSDK.getInstance().sendCommand(new CmdSetUsbPhyStatus(isAutoPowerOn));
    }

    @Override
    public boolean isAutoStartEnabled() {
        // Parsed with parseBoolean; setBluetoothEnabled writes the matching
        // CmdSetHdmiOutEncryptionEnabled.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetHdmiOutEncryptionEnabled()));
    }

    @Override
    public boolean isCecAutoPower() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetDVIEnable()));
    }

    @Override
    public void setUsbPortPower(SDKUSBSource usbPort) {
        // Writes the UsbType.RIGHT slot that getUsbSource reads.
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.RIGHT, usbPort));
    }

    @Override
    public void setNetworkWake(boolean hasWakeOnNetwork) {
        OpenSDK.getInstance().sendCommand(new CmdSetRecorderLED(hasWakeOnNetwork));
    }

    @Override
    public void setUsbOutputSource(SDKUSBSource source) {
        // Writes the UsbType.MIC slot that getUsbOutput reads.
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.MIC, source));
    }

    @Override
    public SDKHDMIOutFormat getHdmiOutFormat() {
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetHDMIOutFormat())
                , RespGetHDMIOutFormat.class).format;
    }

    @Override
    public void setAlwaysOn(boolean keepScreenOn) {
        // keepScreenOn is forwarded as the command's only flag.
        OpenSDK.getInstance().sendCommand(new CmdSetScreenStatus(keepScreenOn));
    }

    @Override
    public SDKUSBSource getUsbSourceSelected() {
        // Reads the UsbType.FUNCTION_1 slot that setUsbSourceSelected writes.
        RespGetUsbSource resp = ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.FUNCTION_1)), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public void setUsbOutputPort(SDKUSBSource source) {
        // Writes the UsbType.FUNCTION_2 slot that getUsbOutputPort reads.
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.FUNCTION_2, source));
    }

    @Override
    public SDKUSBSource getUsbOutputPort() {
        RespGetUsbSource resp = ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.FUNCTION_2)), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public void setUsbInput(SDKUSBSource source) {
        // Writes the UsbType.SIDE slot that getUsbInput reads.
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.SIDE, source));
    }

    @Override
    public void setWifiEnabled(boolean enabled) {
        // The flag is forwarded unchanged and the reply is ignored.
        OpenSDK.getInstance().sendCommand(new CmdSetHDCPEnable(enabled));
    }

    @Override
    public void reboot() {
        // CmdReboot comes from the system command package; every other command here comes from the
        // device package.
        OpenSDK.getInstance().sendCommand(new CmdReboot());
    }

    @Override
    public void setBluetoothEnabled(boolean isEnable) {
        OpenSDK.getInstance().sendCommand(new CmdSetHdmiOutEncryptionEnabled(isEnable));
    }

    @Override
    public boolean isSleeping() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetHdmiCecEnable()));
    }

    @Override
    public void powerOff() {
        // powerOff and restart send the touch-down and touch-up commands respectively, neither
        // with arguments.
        OpenSDK.getInstance().sendCommand(new CmdOnTouchDownWithAutoBrightness());
    }

    @Override
    public void setPowerState(SDKPowerState state) {
        // The state enum is forwarded unchanged; getPowerState reads it back.
        OpenSDK.getInstance().sendCommand(new CmdSetPowerState(state));
    }

    @Override
    public SDKUSBSource getUsbInput() {
        // Reads the UsbType.SIDE slot that setUsbInput writes.
        RespGetUsbSource resp = ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.SIDE)), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public void setDeviceBrightness(int brightness) {
        // No range check is done on brightness in this method before it is sent.
        OpenSDK.getInstance().sendCommand(new CmdSetLvdsMapValue(brightness));
    }

    @Override
    public boolean isOtgEnabled() {
        // setScreenSaver writes the matching CmdSetHalfWindowStatus.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetHalfWindowStatus()));
    }

    @Override
    public int getVolumeLevel() {
        // Sends the same command as getAmbientLight, but truncation differs: a reply like "12"
        // parses here as 12, not 12.0f.
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(new CmdGetLuxSensorValue()));
    }

    @Override
    public boolean isStandbyLedOn() {
        // Reads the state written by the deprecated setStandbyLed.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetIRLockStatus()));
    }

    @Override
    public void setMuteLed(boolean isOn) {
        OpenSDK.getInstance().sendCommand(new CmdSetLedLogoStatus(isOn));
    }

    @Override
    public void setHdmiOutResolution(ISDKDeviceHelper.SDKHdmiOutResolution resolution) {
        OpenSDK.getInstance().sendCommand(new CmdSetHdmiOutResolution(resolution));
    }

    @Override
    public boolean setScreenSaver(boolean isOn) {
        // Unlike the other setters, returns the command's reply parsed as a boolean instead of
        // discarding it.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdSetHalfWindowStatus(isOn)));
    }

    @Override
    public void setUsbOutputSelected(SDKUSBSource usbOutput) {
        // Writes the UsbType.LEFT slot that getUsbPortSelected reads.
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.LEFT, usbOutput));
    }

    @Override
    public void setUsbInputSelected(SDKUSBSource usbInput) {
        // Writes the UsbType.WIFI slot that getUsbInputSelected reads.
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.WIFI, usbInput));
    }

    @Override
    public boolean isFanOn() {
        // Parsed through RespBooleanResult like the other typed boolean queries.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdHasHdmiOut()), RespBooleanResult.class).getResult();
    }

    @Override
    public SDKUSBSource getUsbOutput() {
        // Reads the UsbType.MIC slot that setUsbOutputSource writes.
        RespGetUsbSource resp = ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.MIC)), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public SDKUSBSource getUsbInputSelected() {
        // Reads the UsbType.WIFI slot that setUsbInputSelected writes.
        RespGetUsbSource resp = ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.WIFI)), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public SDKUSBSource getUsbPortSelected() {
        // Reads the UsbType.LEFT slot that setUsbOutputSelected writes.
        RespGetUsbSource resp = ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.LEFT)), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public void restart() {
        OpenSDK.getInstance().sendCommand(new CmdOnTouchUpWithAutoBrightness());
    }

    @Override
    public boolean isPowerOnReady() {
        // setPanelEnabled writes the matching CmdSetSoundArcEnable.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetSoundArcEnable()));
    }

    @Override
    @Deprecated
    public boolean isUsbDebugEnabled() {
        // Reads the state that the deprecated setPanelPower writes with CmdSetKeyLockStatus.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetKeyLockStatus()), RespBooleanResult.class).getResult();
    }

    @Override
    public void shutdown() {
        // Same command type as resetDevice, with the flag set to false.
        OpenSDK.getInstance().sendCommand(new CmdSetDistanceCheckingStatus(false));
    }

    @Override
    public boolean isPanelOn() {
        // setMuteLed writes the matching CmdSetLedLogoStatus.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetLedLogoStatus()), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setPanelPower(boolean enable, boolean shouldSave) {
        // Both flags are forwarded in order, like setStandbyLed and setDisplayEnabled.
        OpenSDK.getInstance().sendCommand(new CmdSetKeyLockStatus(enable, shouldSave));
    }

    @Override
    public void setPanelEnabled(boolean isOn) {
        OpenSDK.getInstance().sendCommand(new CmdSetSoundArcEnable(isOn));
    }

    @Override
    public void setAudioOutputEnabled(boolean enable) {
        // isHdmiCecEnabled and isSleeping both read back this setting with CmdGetHdmiCecEnable.
        OpenSDK.getInstance().sendCommand(new CmdSetHdmiCecEnable(enable));
    }

    @Override
    public float getBatteryLevel() {
        // The reply is parsed as a float.
        return ParseUtil.parseFloat(OpenSDK.getInstance().sendCommand(new CmdGetHumidityValue()));
    }

    @Override
    public String getSerialNumber() {
        // Same command as getTemperature, so the string here is the text that getTemperature
        // parses as an int.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetTemperature()));
    }

    @Override
    public void clearCache() {
        // Takes no arguments and ignores the reply.
        OpenSDK.getInstance().sendCommand(new CmdSwitchScreenStatus());
    }
}
