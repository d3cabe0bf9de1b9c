package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the screen mirroring (ScreenProjectionLogic.*). */
public class ScreenAction<T> extends BaseAction<T> {
    private int startType;
    private boolean adtsEnabled;
    private boolean audioCaptureEnabled;
    private String reason;

    public ScreenAction(String action) {
        super(action);
    }

    public ScreenAction(String action, Message message) {
        super(action, message);
    }

    public ScreenAction(String action, int arg1) {
        super(action, arg1);
    }

    public ScreenAction(String action, String arg2) {
        super(action, arg2);
    }

    public ScreenAction(String action, Object obj) {
        super(action, obj);
    }

    public ScreenAction(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public ScreenAction(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }

    /** How the mirroring starts (1: asked by the receiver), also the connect type a connector reports. */
    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public void setConnectType(int connectType) {
        this.startType = connectType;
    }

    public int getAuthorizeMode() {
        return startType;
    }

    public boolean isAdtsEnabled() {
        return adtsEnabled;
    }

    public void setAdtsEnabled(boolean adtsEnabled) {
        this.adtsEnabled = adtsEnabled;
    }

    public boolean isSupportAudio() {
        return audioCaptureEnabled;
    }

    public void setAudioCaptureEnabled(boolean audioCaptureEnabled) {
        this.audioCaptureEnabled = audioCaptureEnabled;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
