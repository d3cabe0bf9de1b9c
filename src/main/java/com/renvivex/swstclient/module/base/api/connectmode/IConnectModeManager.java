package com.renvivex.swstclient.module.base.api.connectmode;

import android.content.Context;

import connect.GrabCallback;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IConnectModeManager extends IServiceInterface {

    GrabCallback getGrabCallback();
    boolean isConnected();
    boolean isActive();
    void setEnabled(Context context, boolean enabled);
    void start(Context context);
    void setGrabCallback(GrabCallback callback);
    void stop(Context context, boolean keepOverlay);
    boolean isRunning();
    void setMode(int mode);
    void updateModes(int[] modes);
    void setConnectModeEnabled(boolean enabled);
    boolean isModeSupported(int mode);
    void setAutoConnect(boolean autoConnect);
    boolean isConnecting();
    boolean isLocked();
    void reset();
}
