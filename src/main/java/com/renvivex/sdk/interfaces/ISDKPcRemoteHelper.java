/*
 * Declares what a client uses to talk to a PC module: sending keyboard and key events, reporting
 * USB and wake-request results, checking passwords and starting or stopping the recorder. Every
 * method returns void, so any answer comes back later through the OnCallListener, OnLevel or
 * PcInfoCallback argument. The constant groups are plain values that nothing here checks against
 * the int parameters.
 */
package com.renvivex.sdk.interfaces;

import app.callbacks.OnLevel;
import app.callbacks.OnCallListener;

import com.renvivex.sdk.model.SDKAppEvent;
import com.renvivex.sdk.model.SDKKeyEvent;
import com.renvivex.sdk.model.SDKKeyboardEvent;
import com.renvivex.sdk.model.SDKPcInfo;

public interface ISDKPcRemoteHelper {

    /**
     * @param callback
     */
    void getPcModuleSN(OnCallListener callback);

    /**
     * @param key
     */
    void sendKeyboardEventWithType(int key, int state, SDKKeyboardEvent event);

    /**
     * Takes two int coordinates and a long delay, with no event type or state, unlike the other
     * keyboard senders.
     */
    void sendKeyboardEventWithTime(int x, int y, long delay);

    /**
     * @param listener
     * @deprecated
     */
    @Deprecated
    void getPcInfo(PcInfoCallback listener);

    /**
     * @param name
     */
    void sendUSBUnlockFile(String name);

    /**
     * @param connected
     * @param name
     */
    void sendUSBStatus(boolean connected, String name);

    /**
     * @param status
     */
    void notifyWakeUdpRequestResult(int status);

    /**
     * @param code
     */
    void sendKeyboardEventWithFlag(int code, int status);

    /**
     * @param key
     */
    void checkMachineLockPassword(String key, OnLevel level);

    /**
     * @param what
     * @param content
     */
    void notifyWakeUdpResponse(int what, String content);

    /**
     * @param key
     */
    void notifyAppEvent(@SDKAppEvent int key);

    /**
     * @param text
     */
    void sendUSBDeviceID(String text);

    /**
     * @param keyAction
     */
    void notifyFrontKeyEvent(int keyAction, @SDKKeyEvent.SDKKeyEventType int keyType);

    void sendKeyboardEvent(int mode);

    /**
     * KEY_EVENT_ and APP_EVENT_ reuse the values from 0 upward, so a bare int does not show which
     * group it came from.
     */
    static final int KEY_EVENT_0 = 0;

    static final int KEY_EVENT_1 = 1;

    static final int KEY_EVENT_2 = 2;

    static final int KEY_EVENT_3 = 3;

    static final int KEY_EVENT_4 = 4;

    static final int APP_EVENT_0 = 0;

    static final int APP_EVENT_1 = 1;

    static final int APP_EVENT_2 = 2;

    static final int APP_EVENT_3 = 3;

    /**
     * Has a single method, so the deprecated getPcInfo can take a lambda.
     */
    interface PcInfoCallback {

        /**
         * @param info
         */
        void onPcInfo(SDKPcInfo info);
    }

    /**
     * @param key
     * @param level
     */
    void checkUSBPassword(String key, OnLevel level);

    /**
     * EasiRecorder status
     */
    enum SDKEasiRecorderStatus {
        RECORD_STARTED,
        SHORTAGE_OF_DISK_SPACE,
        SERIOUS_SHORTAGE_OF_DISK_SPACE,
        RECORD_FINISH,
        RECORD_INTERRUPT,
        RECORD_HEART_BEAT,
        RECORDER_ACK
    }

    /**
     * Declared as byte while the groups above are int; they widen silently when passed to int
     * parameters.
     */
    byte KEYBOARD_EVENT_0 = 0;
    byte KEYBOARD_EVENT_1 = 1;
    byte KEYBOARD_EVENT_2 = 2;
    byte KEYBOARD_EVENT_3 = 3;

    byte KEYBOARD_MODE_0 = 0;
    byte KEYBOARD_MODE_1 = 1;

    void notifySmartPenKeyEvent(int mode);

    void startEasiRecorder();

    void postZoomToPc();

    void stopEasiRecorder();

    void requestMachineQRCode();

    void notifyHomeKeyEvent();



}
