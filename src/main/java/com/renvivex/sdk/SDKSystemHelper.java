/*
 * Implements the device's SystemController calls by building command objects from the internal
 * command packages and passing each one to OpenSDK.getInstance(). Getters and setters use
 * sendCommand, which returns an SDKResponse that ParseUtil turns into the return value. Upgrade,
 * reset, import and hardware-test calls use postCommand instead, and an anonymous ResponseCallback
 * routes the reply to a private notify or on... helper. What each method does is set by the
 * command class it builds, not by the method's name. The only state is a lazily created screenshot
 * helper; recording calls go to ScreenRecordHelper.INSTANCE, and neither path involves OpenSDK.
 */
package com.renvivex.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import device.control.SystemController;
import device.control.SystemController.CodeCallback;
import device.control.SystemController.UpgradeListener;
import device.control.SystemController.UpgradeResultCallback;
import device.control.ResultCallback;
import com.renvivex.sdk.internal.command.configure.CmdGetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdGetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdGetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdGetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdGetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdGetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdSetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdSetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdSetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdSetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdSetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdSetToolBarState;
import com.renvivex.sdk.internal.command.device.CmdGetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdGetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdGetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdGetUsbItemList;
import com.renvivex.sdk.internal.command.device.CmdGetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdHasWifiModule;
import com.renvivex.sdk.internal.command.device.CmdSetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdSetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdSetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdSetUsbSource;
import com.renvivex.sdk.internal.command.device.UsbType;
import com.renvivex.sdk.internal.command.module.CmdGetPcStatus;
import com.renvivex.sdk.internal.command.network.CmdGetMac;
import com.renvivex.sdk.internal.command.network.CmdIsCableNetworkConnected;
import com.renvivex.sdk.internal.command.system.CmdCloseSystem;
import com.renvivex.sdk.internal.command.system.CmdCloseWithPcOnInPc;
import com.renvivex.sdk.internal.command.system.CmdExecShellCommand;
import com.renvivex.sdk.internal.command.system.CmdExecShellCommandAsUser;
import com.renvivex.sdk.internal.command.system.CmdFreezeScreen;
import com.renvivex.sdk.internal.command.system.CmdGetAddedTaskIDs;
import com.renvivex.sdk.internal.command.system.CmdGetMaxSupportedPowerControlTaskNumber;
import com.renvivex.sdk.internal.command.system.CmdGetPowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdImportGMS;
import com.renvivex.sdk.internal.command.system.CmdInstallAPK;
import com.renvivex.sdk.internal.command.system.CmdNotifyMcuEnterFakeStandbyState;
import com.renvivex.sdk.internal.command.system.CmdPowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdPowerOff;
import com.renvivex.sdk.internal.command.system.CmdReboot;
import com.renvivex.sdk.internal.command.system.CmdRemovePowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdReplaceGeneralAPK;
import com.renvivex.sdk.internal.command.system.CmdResetSystem;
import com.renvivex.sdk.internal.command.system.CmdSendKeyEvent;
import com.renvivex.sdk.internal.command.system.CmdSystem;
import com.renvivex.sdk.internal.command.system.CmdUninstallAPK;
import com.renvivex.sdk.internal.command.system.CmdUpgrade6mx0;
import com.renvivex.sdk.internal.command.system.CmdUpgradeAll;
import com.renvivex.sdk.internal.command.system.CmdUpgradeMcu;
import com.renvivex.sdk.internal.command.system.CmdUpgradeOta;
import com.renvivex.sdk.internal.command.system.CmdUpgradeSmartHubMcu;
import com.renvivex.sdk.internal.command.system.CmdUpgradeSystem;
import com.renvivex.sdk.internal.command.system.CmdUpgradeSystemWithFrontUsb;
import com.renvivex.sdk.internal.command.system.CmdUpgradeTouch;
import com.renvivex.sdk.internal.command.system.CmdUpgradeTouchAndMcu;
import com.renvivex.sdk.internal.command.system.CmdUpgradeTouchDriver;
import com.renvivex.sdk.internal.command.system.SDKSystemType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetAndroidVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetBoardType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEdidChecksum;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEncryptedDeviceName;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLauncherMode;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLvds;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMainCodeVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMcuVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMultiPointsWriting;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPanelVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetProductVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPs175Version;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetRtcStatus;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetTouchVersion;
import com.renvivex.sdk.internal.command.timer.CmdSyncSystemTimeToRTC;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetOsdStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchStatus;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespByteArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.configure.RespGetToolBarState;
import com.renvivex.sdk.internal.response.device.RespGetUsbItemList;
import com.renvivex.sdk.internal.response.device.RespGetUsbSource;
import com.renvivex.sdk.internal.response.module.RespGetPcStatus;
import com.renvivex.sdk.internal.response.system.RespGetUpgradeInfo;
import com.renvivex.sdk.internal.response.system.RespGetUpgradeResult;
import com.renvivex.sdk.internal.response.system.RespPowerControlTask;
import com.renvivex.sdk.internal.response.system.RespShellCommand;
import com.renvivex.sdk.internal.response.systeminfo.RespGetLauncherMode;
import com.renvivex.sdk.model.SDKCallback;
import com.renvivex.sdk.model.SDKHardwareTestType;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPowerControlTask;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKToolBarState;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUsbItem;
import com.renvivex.sdk.util.Logger;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.vtv.impl.ScreenRecordHelper;

import java.util.List;

public class SDKSystemHelper implements SystemController {
    /**
     * Log tag used only when setHostName rejects its input.
     */
    private static final String TAG = "SDKSystemHelper";
    /**
     * Eager shared instance; there is no private constructor, so `new SDKSystemHelper()` still
     * compiles and would get its own screenshot helper.
     */
    public static final SDKSystemHelper INSTANCE = new SDKSystemHelper();
    /**
     * Null until captureWindowBitmap first runs, then reused for every later capture through any
     * of the three screenshot methods.
     */
    private InternalScreenShotHelper screenshotHelper;

    /**
     * Parses the reply as RespGetUpgradeResult and passes only its upgrade result to the callback.
     * When callback is null the reply is neither parsed nor reported, so posted upgrade commands
     * may be given a null callback.
     */
    private void notifyUpgradeResult(SDKResponse response, UpgradeResultCallback callback) {
        if (callback != null) {
            callback.onResult(ParseUtil.parseResponse(response, RespGetUpgradeResult.class).getUpgradeResult());
        }
    }

    /**
     * Reads the reply as one int through ParseUtil.parseInt and reports it through onCode; with a
     * null callback it does nothing.
     */
    private static void notifyIntResult(CodeCallback callback, SDKResponse response) {
        if (callback != null) {
            callback.onCode(ParseUtil.parseInt(response));
        }
    }

    /**
     * Delivers the byte[] payload of a RespByteArrayResult; with a null callback the reply is
     * dropped unparsed.
     */
    private static void notifyByteArrayResult(ResultCallback callback, SDKResponse response) {
        if (callback != null) {
            callback.onResult(ParseUtil.parseResponse(response, RespByteArrayResult.class).getResult());
        }
    }

    /**
     * Reports the boolean from RespBooleanResult once CmdResetSystem answers. A null callback is
     * allowed, and setDebugMode relies on that to start a reset without listening.
     */
    private static void notifyInitSystemFinished(SDKCallback.OnInitSystemFinished callback, SDKResponse response) {
        if (callback != null) {
            callback.onInitSystemFinished(ParseUtil.parseResponse(response, RespBooleanResult.class).getResult());
        }
    }

    /**
     * This and the other onUpgrade...Result helpers only swap argument order and call
     * notifyUpgradeResult, so a change to notifyUpgradeResult reaches every posted upgrade reply
     * at once.
     */
    private void onUpgrade6mx0Result(UpgradeResultCallback callback, SDKResponse response) {
        notifyUpgradeResult(response, callback);
    }

    /**
     * Reports both upgrade type and result so one listener can tell which part finished. Unlike
     * the callback helpers it has no null check, so a null listener makes the reply handler throw
     * NullPointerException.
     */
    private static void onUpgradeAllInfo(UpgradeListener listener, SDKResponse response) {
        RespGetUpgradeInfo respGetUpgradeInfo = ParseUtil.parseResponse(response, RespGetUpgradeInfo.class);
        listener.onUpgradeFinished(respGetUpgradeInfo.getUpgradeType(), respGetUpgradeInfo.getUpgradeResult());
    }

    private void onUpgradeMcuResult(UpgradeResultCallback callback, SDKResponse response) {
        notifyUpgradeResult(response, callback);
    }

    private void onUpgradeMcuFileResult(UpgradeResultCallback callback, SDKResponse response) {
        notifyUpgradeResult(response, callback);
    }

    private void onUpgradeOtaResult(UpgradeResultCallback callback, SDKResponse response) {
        notifyUpgradeResult(response, callback);
    }

    private void onUpgradeOtaFileResult(UpgradeResultCallback callback, SDKResponse response) {
        notifyUpgradeResult(response, callback);
    }

    private void onUpgradeSystemResult(UpgradeResultCallback callback, SDKResponse response) {
        notifyUpgradeResult(response, callback);
    }

    private void onUpgradeSystemWithFrontUsbResult(UpgradeResultCallback callback, SDKResponse response) {
        notifyUpgradeResult(response, callback);
    }

    private void onUpgradeTouchResult(UpgradeResultCallback callback, SDKResponse response) {
        notifyUpgradeResult(response, callback);
    }

    /**
     * Same parsing as onUpgradeAllInfo, used for the CmdUpgradeTouchAndMcu reply; the listener
     * must likewise be non-null.
     */
    private static void onUpgradeTouchAndMcuInfo(UpgradeListener listener, SDKResponse response) {
        RespGetUpgradeInfo respGetUpgradeInfo = ParseUtil.parseResponse(response, RespGetUpgradeInfo.class);
        listener.onUpgradeFinished(respGetUpgradeInfo.getUpgradeType(), respGetUpgradeInfo.getUpgradeResult());
    }

    private void onUpgradeTouchDriverResult(UpgradeResultCallback callback, SDKResponse response) {
        notifyUpgradeResult(response, callback);
    }

    @Override
    @Deprecated
    public String getVersionName() {
        // Sends CmdGetMainCodeVersion and returns the string field of RespStringResult from the
        // reply that sendCommand returns.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetMainCodeVersion());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public void setUpgradeCallback(final UpgradeResultCallback callback) {
        // Posts CmdUpgrade6mx0 with no argument. The result reaches the caller only through
        // callback, via onUpgrade6mx0Result; the parameter is final so the anonymous class can
        // capture it.
        OpenSDK.getInstance().postCommand(new CmdUpgrade6mx0(), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.onUpgrade6mx0Result(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public String getBuildNumber() {
        // Sends CmdGetEdidChecksum and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetEdidChecksum());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public boolean isFeatureEnabled(int taskId) {
        // Sends CmdRemovePowerControlTask for taskId and returns ParseUtil.parseBoolean of the
        // reply. syncTime sends the same command class with no task id.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdRemovePowerControlTask(taskId));
        return ParseUtil.parseBoolean(reply);
    }

    @Override
    @Deprecated
    public String getModelName() {
        // Sends CmdGetHdcp2; getFirmwareVersion sends CmdGetHdcp1 and parses the reply the same
        // way.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetHdcp2());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public int getChannel() {
        // Reads the public result field of RespIntegerResult for CmdGetNoSignalTime;
        // setVolumeLevel writes through the matching CmdSetNoSignalTime.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetNoSignalTime());
        return ParseUtil.parseResponse(reply, RespIntegerResult.class).result;
    }

    @Override
    @Deprecated
    public SDKUSBSource getUsbSource() {
        // Always asks about UsbType.FRONT. setUsbSource writes the same port, so the pair reads
        // and writes one SDKUSBSource value.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.FRONT));
        return ParseUtil.parseResponse(reply, RespGetUsbSource.class).source;
    }

    @Override
    public SDKPowerControlTask getPowerTask(int taskId) {
        // Returns the task field of RespPowerControlTask for taskId; addPowerTask and
        // updatePowerTask build the matching CmdPowerControlTask.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetPowerControlTask(taskId));
        return ParseUtil.parseResponse(reply, RespPowerControlTask.class).task;
    }

    @Override
    @Deprecated
    public Bitmap captureScreenshot(Context context, boolean requiresFullScreen) {
        // Fixes captureNavigationBar to true. For example captureScreenshot(ctx, true) becomes
        // captureWindowBitmap(ctx, true, true), which calls getScreenShotOfDisplay(ctx, false,
        // true).
        return captureWindowBitmap(context, requiresFullScreen, true);
    }

    @Override
    public void removePowerTask(int taskId) {
        // Sends CmdSendKeyEvent with taskId as its only argument; the reply is discarded.
        OpenSDK.getInstance().sendCommand(new CmdSendKeyEvent(taskId));
    }

    @Override
    @Deprecated
    public void setDisplayMode(boolean disablePowerKey, boolean disableSideKeys) {
        // Passes both flags to CmdSetIRLockStatus in the order received; isRecovery reads the
        // state back through CmdGetIRLockStatus.
        OpenSDK.getInstance().sendCommand(new CmdSetIRLockStatus(disablePowerKey, disableSideKeys));
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        // Sends CmdInstallAPK with false as its second argument. isSupportedFormat is identical
        // except that it passes true, so that flag alone separates the two results.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdInstallAPK(packageName, false));
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getDeviceId() {
        // Reads through CmdGetDeviceAliasName; setTag writes the same value with
        // CmdSetDeviceAliasName.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetDeviceAliasName());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public void setUpgradeListener(final UpgradeListener listener) {
        // Posts CmdUpgradeTouchAndMcu; the listener is called without a null check when the reply
        // arrives.
        OpenSDK.getInstance().postCommand(new CmdUpgradeTouchAndMcu(), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.onUpgradeTouchAndMcuInfo(listener, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public void setAutoUpdate(boolean disable) {
        // Sends CmdSetRs232Status with the flag unchanged; isDevMode reads it back with
        // CmdGetRs232Status.
        OpenSDK.getInstance().sendCommand(new CmdSetRs232Status(disable));
    }

    @Override
    @Deprecated
    public void checkUpdate() {
        // Sends CmdSyncSystemTimeToRTC and ignores the reply.
        OpenSDK.getInstance().sendCommand(new CmdSyncSystemTimeToRTC());
    }

    @Override
    @Deprecated
    public boolean isAutoUpdate() {
        // Reads through CmdGetFlickerFreeEnable; setNightMode writes with CmdSetFlickerFreeEnable.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetFlickerFreeEnable());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    public int addPowerTask(SDKPowerControlTask task) {
        // Sends the one-argument CmdPowerControlTask and returns the int parsed from the reply.
        // updatePowerTask uses the form that also takes a task id.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdPowerControlTask(task));
        return ParseUtil.parseInt(reply);
    }

    @Override
    @Deprecated
    public void setNightMode(boolean enable) {
        // Sends CmdSetFlickerFreeEnable with enable as given; no reply is read.
        OpenSDK.getInstance().sendCommand(new CmdSetFlickerFreeEnable(enable));
    }

    @Override
    public boolean applyPowerState(boolean enable) {
        // Builds a generic CmdSystem of type SET_UNKNOWN_SOURCE_STATUS with enable boxed through
        // Boolean.valueOf. isPowerSaving reads the same setting with GET_UNKNOWN_SOURCE_STATUS.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.SET_UNKNOWN_SOURCE_STATUS, Boolean.valueOf(enable)));
        return ParseUtil.parseBoolean(reply);
    }

    @Override
    @Deprecated
    public boolean isSecure() {
        // Sends CmdGetMultiPointsWriting and returns the boolean from RespBooleanResult.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetMultiPointsWriting());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public boolean isRooted() {
        // Sends CmdIsCableNetworkConnected and returns its boolean result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdIsCableNetworkConnected());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getLanguage() {
        // Sends CmdGetPs175Version and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetPs175Version());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setDebugMode(boolean debug) {
        // Routes debug into initSystem as clearLauncherData with a null callback. CmdResetSystem
        // is still posted, but notifyInitSystemFinished then skips the reply.
        initSystem(debug, null);
    }

    @Override
    @Deprecated
    public boolean isRecovery() {
        // Sends CmdGetIRLockStatus, the read side of setDisplayMode.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetIRLockStatus());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    public void removeUpgradeCallback(final UpgradeResultCallback callback) {
        // Posts CmdUpgradeMcu with no file argument; verifyFile posts CmdUpgradeMcu with a file.
        // Both replies end in notifyUpgradeResult.
        OpenSDK.getInstance().postCommand(new CmdUpgradeMcu(), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.onUpgradeMcuResult(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public boolean isDevMode() {
        // Sends CmdGetRs232Status, the read side of setAutoUpdate.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetRs232Status());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    public void resetSettings() {
        // Sends CmdReboot and ignores the reply.
        OpenSDK.getInstance().sendCommand(new CmdReboot());
    }

    @Override
    @Deprecated
    public List<SDKUsbItem> listUsbItems() {
        // Returns the list field of RespGetUsbItemList as parsed; nothing here copies or filters
        // it.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetUsbItemList());
        return ParseUtil.parseResponse(reply, RespGetUsbItemList.class).list;
    }

    @Override
    @Deprecated
    public boolean hasUsbItems() {
        // Sends CmdGetScreenStatus; setStandby writes the same state with CmdSetScreenStatus.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetScreenStatus());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public Bitmap captureWindowBitmap(Context context, boolean captureStatusBar, boolean captureNavigationBar) {
        // Lazy creation means the first capture pays the construction cost, and later captures
        // share the same helper.
        if (this.screenshotHelper == null) {
            this.screenshotHelper = new InternalScreenShotHelper();
        }
        // captureStatusBar is inverted before it is passed on. For example, (ctx, true, false)
        // reaches getScreenShotOfDisplay as (ctx, false, false).
        return this.screenshotHelper.getScreenShotOfDisplay(context, !captureStatusBar, captureNavigationBar);
    }

    @Override
    public void registerCallback(final UpgradeResultCallback callback) {
        // Posts CmdUpgradeSystemWithFrontUsb; the reply goes to callback through
        // onUpgradeSystemWithFrontUsbResult.
        OpenSDK.getInstance().postCommand(new CmdUpgradeSystemWithFrontUsb(), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.onUpgradeSystemWithFrontUsbResult(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public String getHostName() {
        // Sends CmdGetMac and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetMac());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public boolean isSupportedFormat(String packageName) {
        // Same as isPackageInstalled except that CmdInstallAPK gets true as its second argument.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdInstallAPK(packageName, true));
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public boolean hasWifiModule() {
        // Sends CmdHasWifiModule and returns the boolean from RespBooleanResult.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdHasWifiModule());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    public boolean isPowerSaving() {
        // Reads the unknown-source setting through CmdSystem with GET_UNKNOWN_SOURCE_STATUS,
        // parsed with ParseUtil.parseBoolean.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.GET_UNKNOWN_SOURCE_STATUS));
        return ParseUtil.parseBoolean(reply);
    }

    @Override
    @Deprecated
    public void setKeepAlive(boolean keepAlive) {
        // Sends CmdSetAutoUpgrade with keepAlive; isSelfTestPassed reads it back through
        // CmdGetAutoUpgrade.
        OpenSDK.getInstance().sendCommand(new CmdSetAutoUpgrade(keepAlive));
    }

    @Override
    public void setProgressCallback(final CodeCallback callback) {
        // Posts CmdImportGMS; the reply is reduced to one int and passed to onCode, or dropped if
        // callback is null.
        OpenSDK.getInstance().postCommand(new CmdImportGMS(), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.notifyIntResult(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public String getSystemTag() {
        // Sends CmdGetBoardType and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetBoardType());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public void startUpgrade(String packageName, final UpgradeResultCallback callback) {
        // Posts CmdUpgradeOta with the given argument; bindCallback posts the no-argument form.
        // Both replies end in notifyUpgradeResult.
        OpenSDK.getInstance().postCommand(new CmdUpgradeOta(packageName), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.onUpgradeOtaFileResult(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public void setUsbSource(SDKUSBSource source) {
        // Writes the source for UsbType.FRONT only, matching the port that getUsbSource reads.
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.FRONT, source));
    }

    @Override
    public void unregisterCallback(final UpgradeResultCallback callback) {
        // Posts CmdUpgradeSmartHubMcu with no path; downloadFile posts the form that takes a path.
        // Both call notifyUpgradeResult directly.
        OpenSDK.getInstance().postCommand(new CmdUpgradeSmartHubMcu(), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.notifyUpgradeResult(rawData, callback);
            }
        });
    }

    @Override
    @Deprecated
    public String getRegionCode() {
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetMcuVersion());
        // Unlike most string getters, this parses the CmdGetMcuVersion reply with
        // ParseUtil.parseString instead of RespStringResult.
        return ParseUtil.parseString(reply);
    }

    @Override
    public int getStatusCode() {
        // Sends CmdGetMaxSupportedPowerControlTaskNumber and returns the int parsed from the
        // reply.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetMaxSupportedPowerControlTaskNumber());
        return ParseUtil.parseInt(reply);
    }

    @Override
    @Deprecated
    public void setHostName(String value) {
        // The value is the ordinal of an SDKToolBarState.
        try {
            // The string is parsed and used as an index into values(). For example, "1" selects
            // the second constant. "-1" or any number at or above values().length throws
            // ArrayIndexOutOfBoundsException, while "abc" or null throws NumberFormatException.
            OpenSDK.getInstance().sendCommand(new CmdSetToolBarState(SDKToolBarState.values()[Integer.valueOf(value).intValue()]));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // Both failures are only logged under TAG, so no command is sent and the caller sees
            // no error.
            Logger.errorThrowable(TAG, e);
        }
    }

    @Override
    @Deprecated
    public void setAlias(String alias) {
        // Sends CmdSetMachineSN with the alias; getProductName reads it back through
        // CmdGetMachineSN.
        OpenSDK.getInstance().sendCommand(new CmdSetMachineSN(alias));
    }

    @Override
    @Deprecated
    public Bitmap captureThumbnail(Context context) {
        // Chains through captureScreenshot(ctx, false) and captureWindowBitmap(ctx, false, true),
        // so getScreenShotOfDisplay receives (ctx, true, true).
        return captureScreenshot(context, false);
    }

    @Override
    @Deprecated
    public void setWakeLock(boolean enabled) {
        // Sends CmdSetOsdStatus with the flag as given; no reply is read.
        OpenSDK.getInstance().sendCommand(new CmdSetOsdStatus(enabled));
    }

    @Override
    @Deprecated
    public boolean isEnabled() {
        // Reads through CmdGetTouchStatus; setPowerSaving writes through CmdSetTouchStatus.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetTouchStatus());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public SDKLauncherMode getLauncherMode() {
        // Returns the launcherMode field of RespGetLauncherMode.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetLauncherMode());
        return ParseUtil.parseResponse(reply, RespGetLauncherMode.class).launcherMode;
    }

    @Override
    @Deprecated
    public void setTag(String value) {
        // Writes through CmdSetDeviceAliasName, the value that getDeviceId reads.
        OpenSDK.getInstance().sendCommand(new CmdSetDeviceAliasName(value));
    }

    @Override
    @Deprecated
    public String getConfig() {
        // Sends CmdGetPanelVersion and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetPanelVersion());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getSystemProperty() {
        // Sends CmdGetEp9461Version1; getBootMode sends CmdGetEp9461Version2 and parses the reply
        // the same way.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetEp9461Version1());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getProperty(String key) {
        // The key string is the command text for CmdExecShellCommand, and only the message of the
        // SDKShellResult is returned. runShellCommand sends the same command but returns the whole
        // result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdExecShellCommand(key));
        return ParseUtil.parseResponse(reply, RespShellCommand.class).getShellResult().getMessage();
    }

    @Override
    @Deprecated
    public void setStandby(boolean enabled) {
        // Sends CmdSetScreenStatus, the write side of hasUsbItems.
        OpenSDK.getInstance().sendCommand(new CmdSetScreenStatus(enabled));
    }

    @Override
    public void addUpgradeCallback(final UpgradeResultCallback callback) {
        // Posts CmdUpgradeTouch with no argument; sendRequest posts the form that takes a string.
        // Both replies end in notifyUpgradeResult.
        OpenSDK.getInstance().postCommand(new CmdUpgradeTouch(), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.onUpgradeTouchResult(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public String getBuildType() {
        // Sends CmdGetAndroidVersion and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetAndroidVersion());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public void runHardwareTest(SDKHardwareTestType testItem, final ResultCallback<byte[]> callback) {
        // Wraps testItem in a CmdSystem of type HARDWARE_TEST; the raw byte[] reply goes to
        // callback through notifyByteArrayResult.
        OpenSDK.getInstance().postCommand(CmdSystem.obtain(SDKSystemType.HARDWARE_TEST, testItem), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.notifyByteArrayResult(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public String getProductName() {
        // Reads through CmdGetMachineSN, the value that setAlias writes.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetMachineSN());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public void factoryReset() {
        // Sends CmdNotifyMcuEnterFakeStandbyState and ignores the reply.
        OpenSDK.getInstance().sendCommand(new CmdNotifyMcuEnterFakeStandbyState());
    }

    @Override
    @Deprecated
    public boolean isSelfTestPassed() {
        // Reads through CmdGetAutoUpgrade, the value that setKeepAlive writes.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetAutoUpgrade());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    public void setBrightness(int value) {
        // Passes value to CmdPowerOff unchanged; restart sends the same command with -1.
        OpenSDK.getInstance().sendCommand(new CmdPowerOff(value));
    }

    @Override
    @Deprecated
    public SDKPCStatus getPcStatus() {
        // Returns the pcStatus field of RespGetPcStatus for CmdGetPcStatus.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetPcStatus());
        return ParseUtil.parseResponse(reply, RespGetPcStatus.class).pcStatus;
    }

    @Override
    @Deprecated
    public void setVolumeLevel(int volume) {
        // Sends CmdSetNoSignalTime with volume, the value that getChannel reads.
        OpenSDK.getInstance().sendCommand(new CmdSetNoSignalTime(volume));
    }

    @Override
    @Deprecated
    public String getFirmwareVersion() {
        // Sends CmdGetHdcp1 and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetHdcp1());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public boolean matchesProperty(String property1, String property2) {
        // Uses the three-argument CmdInstallAPK, passing both strings and true, and returns its
        // boolean result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdInstallAPK(property1, property2, true));
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    public void restart() {
        // Reuses CmdPowerOff with the fixed argument -1 instead of a caller value.
        OpenSDK.getInstance().sendCommand(new CmdPowerOff(-1));
    }

    @Override
    public void downloadFile(String path, final UpgradeResultCallback callback) {
        // Posts CmdUpgradeSmartHubMcu with path; the reply reaches callback through
        // notifyUpgradeResult.
        OpenSDK.getInstance().postCommand(new CmdUpgradeSmartHubMcu(path), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.notifyUpgradeResult(rawData, callback);
            }
        });
    }

    @Override
    @Deprecated
    public int getSignalLevel() {
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetToolBarState());
        // Returns the ordinal of toolBarState, the inverse of setHostName. If the state has
        // ordinal 2, setHostName("2") selects the same state. The parsed state must be non-null
        // for ordinal() to run.
        return ParseUtil.parseResponse(reply, RespGetToolBarState.class).toolBarState.ordinal();
    }

    @Override
    public void bindCallback(final UpgradeResultCallback callback) {
        // Posts the no-argument CmdUpgradeOta; the reply goes to onUpgradeOtaResult.
        OpenSDK.getInstance().postCommand(new CmdUpgradeOta(), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.onUpgradeOtaResult(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public void setBacklight(boolean enabled) {
        // Sends CmdSetLedLogoStatus; isSleeping reads it back through CmdGetLedLogoStatus.
        OpenSDK.getInstance().sendCommand(new CmdSetLedLogoStatus(enabled));
    }

    @Override
    public String getSetting(String key) {
        // Same as getProperty but sends CmdExecShellCommandAsUser, returning only the message of
        // the shell result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdExecShellCommandAsUser(key));
        return ParseUtil.parseResponse(reply, RespShellCommand.class).getShellResult().getMessage();
    }

    @Override
    @Deprecated
    public String getManufacturer() {
        // Sends CmdGetProductVersion and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetProductVersion());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public void addUpgradeListener(final UpgradeListener listener) {
        // Posts CmdUpgradeAll; onUpgradeAllInfo calls the listener without a null check, so
        // listener must be non-null.
        OpenSDK.getInstance().postCommand(new CmdUpgradeAll(), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.onUpgradeAllInfo(listener, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public boolean isMuted() {
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetRtcStatus());
        // Sends CmdGetRtcStatus, parsed with ParseUtil.parseBoolean rather than RespBooleanResult.
        return ParseUtil.parseBoolean(reply);
    }

    @Override
    public void attachListener(final UpgradeResultCallback callback) {
        // Posts CmdUpgradeSystem; the reply goes to callback through onUpgradeSystemResult.
        OpenSDK.getInstance().postCommand(new CmdUpgradeSystem(), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.onUpgradeSystemResult(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public String getOsVersion() {
        // Sends CmdGetTouchVersion and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetTouchVersion());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public SDKShellResult runShellCommand(String command) {
        // Returns the full SDKShellResult from RespShellCommand, not just its message as
        // getProperty does.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdExecShellCommand(command));
        return ParseUtil.parseResponse(reply, RespShellCommand.class).getShellResult();
    }

    @Override
    @Deprecated
    public void reboot() {
        // Sends CmdFreezeScreen and ignores the reply.
        OpenSDK.getInstance().sendCommand(new CmdFreezeScreen());
    }

    @Override
    public void verifyFile(String firmwareFile, final UpgradeResultCallback callback) {
        // Posts CmdUpgradeMcu with firmwareFile; the reply goes through onUpgradeMcuFileResult to
        // notifyUpgradeResult.
        OpenSDK.getInstance().postCommand(new CmdUpgradeMcu(firmwareFile), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.onUpgradeMcuFileResult(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public void shutdown() {
        // Does not go through OpenSDK; it starts ScreenRecordHelper.INSTANCE, and flushLog stops
        // it.
        ScreenRecordHelper.INSTANCE.startRecording();
    }

    @Override
    public void clearCache() {
        // Sends CmdCloseSystem and ignores the reply.
        OpenSDK.getInstance().sendCommand(new CmdCloseSystem());
    }

    @Override
    @Deprecated
    public boolean isCharging() {
        // Reads through CmdGetKeyLockStatus; setNetworkState writes through CmdSetKeyLockStatus.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetKeyLockStatus());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    public void sendRequest(String apiName, final UpgradeResultCallback callback) {
        // Posts CmdUpgradeTouch with apiName; the reply reaches callback through
        // notifyUpgradeResult.
        OpenSDK.getInstance().postCommand(new CmdUpgradeTouch(apiName), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.notifyUpgradeResult(rawData, callback);
            }
        });
    }

    @Override
    @Deprecated
    public String getBootMode() {
        // Sends CmdGetEp9461Version2 and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetEp9461Version2());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public void syncTime() {
        // Sends the no-argument CmdRemovePowerControlTask; isFeatureEnabled sends the form that
        // takes a task id.
        OpenSDK.getInstance().sendCommand(new CmdRemovePowerControlTask());
    }

    @Override
    @Deprecated
    public boolean isSleeping() {
        // Reads through CmdGetLedLogoStatus, the state that setBacklight writes.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetLedLogoStatus());
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    public void scheduleUpgrade(final UpgradeResultCallback callback, int reserved) {
        // Forwards reserved unchanged into CmdUpgradeTouchDriver; the reply goes to
        // onUpgradeTouchDriverResult.
        OpenSDK.getInstance().postCommand(new CmdUpgradeTouchDriver(reserved), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.this.onUpgradeTouchDriverResult(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public void setNetworkState(boolean enable, boolean check) {
        // Passes both flags to CmdSetKeyLockStatus in order; isCharging reads the state back.
        OpenSDK.getInstance().sendCommand(new CmdSetKeyLockStatus(enable, check));
    }

    @Override
    public void initSystem(boolean clearLauncherData, final SDKCallback.OnInitSystemFinished callback) {
        // Posts CmdResetSystem with the flag; callback may be null, in which case the reply is
        // ignored.
        OpenSDK.getInstance().postCommand(new CmdResetSystem(clearLauncherData), new ResponseCallback() {
            @Override
            public final void onCall(SDKResponse rawData) {
                SDKSystemHelper.notifyInitSystemFinished(callback, rawData);
            }
        });
    }

    @Override
    @Deprecated
    public String getUpdateChannel() {
        // Sends CmdGetLvds and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetLvds());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public boolean isInstalled(String property1) {
        // Sends CmdUninstallAPK with the argument and returns the boolean from RespBooleanResult.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdUninstallAPK(property1));
        return ParseUtil.parseResponse(reply, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public int computeChecksum(byte[] testCount) {
        // Passes the array straight to ScreenRecordHelper.readScreenData and returns its int;
        // OpenSDK is not involved.
        return ScreenRecordHelper.INSTANCE.readScreenData(testCount);
    }

    @Override
    public int[] getSensorValues() {
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetAddedTaskIDs());
        // Sends CmdGetAddedTaskIDs and returns the int[] that ParseUtil.parseIntArray builds from
        // the reply.
        return ParseUtil.parseIntArray(reply);
    }

    @Override
    @Deprecated
    public void flushLog() {
        // Stops the ScreenRecordHelper recording started by shutdown.
        ScreenRecordHelper.INSTANCE.stopRecording();
    }

    @Override
    public boolean updatePowerTask(int taskId, SDKPowerControlTask task) {
        // Two-argument CmdPowerControlTask; unlike addPowerTask, the reply is read as a boolean.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdPowerControlTask(taskId, task)));
    }

    @Override
    @Deprecated
    public String getUpdateUrl() {
        // Sends CmdGetEncryptedDeviceName and returns its string result.
        SDKResponse reply = OpenSDK.getInstance().sendCommand(new CmdGetEncryptedDeviceName());
        return ParseUtil.parseResponse(reply, RespStringResult.class).getResult();
    }

    @Override
    public void lockScreen() {
        // Sends CmdCloseWithPcOnInPc and ignores the reply.
        OpenSDK.getInstance().sendCommand(new CmdCloseWithPcOnInPc());
    }

    @Override
    @Deprecated
    public void setPowerSaving(boolean enable) {
        // Writes through CmdSetTouchStatus, the state that isEnabled reads.
        OpenSDK.getInstance().sendCommand(new CmdSetTouchStatus(enable));
    }

    @Override
    public void unlockScreen() {
        // Sends CmdReplaceGeneralAPK with no arguments and ignores the reply.
        OpenSDK.getInstance().sendCommand(new CmdReplaceGeneralAPK());
    }
}
