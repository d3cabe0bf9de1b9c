/*
 * Forwards PC-side remote actions to the SDK as commands. Most methods are one-way: they build a
 * command, some through CmdPcRemote.obtain with an SDKPcRemoteType tag, send it with sendCommand,
 * and discard the reply. The methods that report a result use postCommand with a lambda instead.
 * That lambda hands the reply to a static notify helper, which skips a null callback and otherwise
 * parses the reply before invoking it. getPcModuleSN builds on getPcInfo, adding a second helper
 * that pulls one field from the parsed PC info.
 */
package com.renvivex.sdk;

import app.callbacks.OnCallListener;
import app.callbacks.OnLevel;

import com.renvivex.sdk.interfaces.ISDKPcRemoteHelper;
import com.renvivex.sdk.internal.command.pcremote.CmdCheckMachineLockPassword;
import com.renvivex.sdk.internal.command.pcremote.CmdCheckUSBPassword;
import com.renvivex.sdk.internal.command.pcremote.CmdGetPcInfo;
import com.renvivex.sdk.internal.command.pcremote.CmdNotifyHomeKeyEvent;
import com.renvivex.sdk.internal.command.pcremote.CmdNotifySmartPenKeyEvent;
import com.renvivex.sdk.internal.command.pcremote.CmdNotifyWakeUdpRequestResult;
import com.renvivex.sdk.internal.command.pcremote.CmdNotifyWakeUdpResponse;
import com.renvivex.sdk.internal.command.pcremote.CmdPcRemote;
import com.renvivex.sdk.internal.command.pcremote.CmdPostZoomToPc;
import com.renvivex.sdk.internal.command.pcremote.CmdRequestMachineQRCode;
import com.renvivex.sdk.internal.command.pcremote.CmdSendKeyboardEventWithTime;
import com.renvivex.sdk.internal.command.pcremote.CmdSendKeyboardEventWithType;
import com.renvivex.sdk.internal.command.pcremote.CmdSendUSBDeviceID;
import com.renvivex.sdk.internal.command.pcremote.CmdSendUSBStatus;
import com.renvivex.sdk.internal.command.pcremote.CmdSendUSBUnlockFile;
import com.renvivex.sdk.internal.command.pcremote.CmdStartEasiRecorder;
import com.renvivex.sdk.internal.command.pcremote.CmdStopEasiRecorder;
import com.renvivex.sdk.internal.command.pcremote.SDKPcRemoteType;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.pcremote.RespGetPcInfo;
import com.renvivex.sdk.model.SDKAppEvent;
import com.renvivex.sdk.model.SDKKeyEvent;
import com.renvivex.sdk.model.SDKKeyboardEvent;
import com.renvivex.sdk.model.SDKPcInfo;
import com.renvivex.sdk.util.ParseUtil;

public class PcRemoteHelper implements ISDKPcRemoteHelper {

    /**
     * Shared instance; the class keeps no instance state, so all callers share the same behaviour.
     */
    public static final PcRemoteHelper INSTANCE = new PcRemoteHelper();

    /**
     * Runs inside the postCommand callback. With a null callback the reply is dropped without
     * parsing. Otherwise the parsed integer goes to onLevel unchanged.
     */
    private static void notifyUsbPasswordResult(OnLevel callback, SDKResponse sdkResponse) {
        if (callback == null) {
            return;
        }
        int result = ParseUtil.parseInt(sdkResponse);
        callback.onLevel(result);
    }

    /**
     * The reply is parsed into RespGetPcInfo only when a callback exists, and its pcInfo field is
     * passed on as is.
     */
    private static void notifyPcInfo(PcInfoCallback callback, SDKResponse sdkResponse) {
        if (callback == null) {
            return;
        }
        RespGetPcInfo parsed = ParseUtil.parseResponse(sdkResponse, RespGetPcInfo.class);
        SDKPcInfo pcInfo = parsed.pcInfo;
        callback.onPcInfo(pcInfo);
    }

    /**
     * Second stage of getPcModuleSN. If either the listener or the info is null, the listener is
     * never called, so the caller receives nothing rather than a null serial.
     */
    private static void notifyPcModuleSN(OnCallListener callback, SDKPcInfo info) {
        if (callback == null || info == null) {
            return;
        }
        callback.onCall(info.pcModuleSN);
    }

    /**
     * Same shape as notifyUsbPasswordResult, serving the machine-lock password check.
     */
    private static void notifyMachineLockResult(OnLevel callback, SDKResponse sdkResponse) {
        if (callback == null) {
            return;
        }
        int result = ParseUtil.parseInt(sdkResponse);
        callback.onLevel(result);
    }

    @Override
    public void sendUSBStatus(boolean withLostInfo, String deviceCode) {
        OpenSDK.getInstance().sendCommand(new CmdSendUSBStatus(withLostInfo, deviceCode));
    }

    @Override
    public void notifyAppEvent(@SDKAppEvent int value) {
        // The SDKPcRemoteType tag selects the request, and the value travels as its payload.
        OpenSDK.getInstance().sendCommand(CmdPcRemote.obtain(SDKPcRemoteType.NOTIFY_APP_EVENT, value));
    }

    @Override
    public void sendUSBUnlockFile(String data) {
        OpenSDK.getInstance().sendCommand(new CmdSendUSBUnlockFile(data));
    }

    @Override
    public void startEasiRecorder() {
        OpenSDK.getInstance().sendCommand(new CmdStartEasiRecorder());
    }

    @Override
    public void sendKeyboardEvent(int zoomLevel) {
        OpenSDK.getInstance().sendCommand(new CmdSendKeyboardEventWithTime(zoomLevel));
    }

    @Override
    public void notifyFrontKeyEvent(int action, @SDKKeyEvent.SDKKeyEventType int keyCode) {
        // Action and key code are wrapped in an SDKKeyEvent, which becomes the payload of the
        // NOTIFY_FRONT_KEY_EVENT request.
        OpenSDK.getInstance().sendCommand(CmdPcRemote.obtain(SDKPcRemoteType.NOTIFY_FRONT_KEY_EVENT, new SDKKeyEvent(action, keyCode)));
    }

    @Override
    public void notifyWakeUdpResponse(int error, String data) {
        OpenSDK.getInstance().sendCommand(new CmdNotifyWakeUdpResponse(error, data));
    }

    @Override
    public void sendKeyboardEventWithFlag(int keyCode, int flag) {
        // CmdSendKeyboardEventWithTime is built with one, two or three arguments by
        // sendKeyboardEvent, this method and sendKeyboardEventWithTime respectively.
        OpenSDK.getInstance().sendCommand(new CmdSendKeyboardEventWithTime(keyCode, flag));
    }

    @Override
    public void postZoomToPc() {
        OpenSDK.getInstance().sendCommand(new CmdPostZoomToPc());
    }

    @Override
    public void notifyWakeUdpRequestResult(int data) {
        OpenSDK.getInstance().sendCommand(new CmdNotifyWakeUdpRequestResult(data));
    }

    @Override
    public void sendUSBDeviceID(String result) {
        OpenSDK.getInstance().sendCommand(new CmdSendUSBDeviceID(result));
    }

    // Delivers the PC module serial number taken from the PC info
    @Override
    public void getPcModuleSN(OnCallListener listener) {
        // The lambda is the PcInfoCallback. The listener is reached only after getPcInfo's reply
        // arrives and is parsed, so this method returns before any serial is delivered.
        getPcInfo(info -> notifyPcModuleSN(listener, info));
    }

    @Override
    public void sendKeyboardEventWithTime(int keyCode, int action, long time) {
        OpenSDK.getInstance().sendCommand(new CmdSendKeyboardEventWithTime(keyCode, action,
                time));
    }

    @Override
    public void stopEasiRecorder() {
        OpenSDK.getInstance().sendCommand(new CmdStopEasiRecorder());
    }

    @Override
    public void sendKeyboardEventWithType(int flag, int result, SDKKeyboardEvent value) {
        OpenSDK.getInstance().sendCommand(new CmdSendKeyboardEventWithType(flag, result,
                value));
    }

    @Override
    public void checkMachineLockPassword(String encryptedPwd, OnLevel callback) {
        // The check result comes back through the lambda, not as a return value, so this method
        // returns before the outcome is known.
        OpenSDK.getInstance().postCommand(new CmdCheckMachineLockPassword(encryptedPwd),
                sdkResponse -> notifyMachineLockResult(callback, sdkResponse));
    }

    @Override
    public void requestMachineQRCode() {
        OpenSDK.getInstance().sendCommand(new CmdRequestMachineQRCode());
    }

    @Override
    @Deprecated
    public void getPcInfo(PcInfoCallback callback) {
        // The parsed info is delivered later through notifyPcInfo. getPcModuleSN depends on this
        // path despite its deprecation.
        OpenSDK.getInstance().postCommand(new CmdGetPcInfo(), sdkResponse -> notifyPcInfo(callback, sdkResponse));
    }

    @Override
    public void checkUSBPassword(String encryptedPwd, OnLevel callback) {
        // Follows the same callback pattern as checkMachineLockPassword, passing the encrypted
        // password through unchanged.
        OpenSDK.getInstance().postCommand(new CmdCheckUSBPassword(encryptedPwd),
                sdkResponse -> notifyUsbPasswordResult(callback, sdkResponse));
    }

    @Override
    public void notifySmartPenKeyEvent(int keycode) {
        OpenSDK.getInstance().sendCommand(new CmdNotifySmartPenKeyEvent(keycode));
    }

    @Override
    public void notifyHomeKeyEvent() {
        // One-way notification; the reply is discarded, like most commands here.
        OpenSDK.getInstance().sendCommand(new CmdNotifyHomeKeyEvent());
    }
}
