/*
 * Service contract through which modules reach application-wide state: the Android context, device
 * identity and configuration, version details, login status, a reset and a debug switch. The
 * STATE_ constants give active 1, idle 0 and unset -1.
 */
package com.renvivex.swstclient.module.base.api;

import app.device.DeviceState;
import app.device.TypeProvider;

import android.content.Context;

import androidx.lifecycle.ViewModelStoreOwner;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IApp extends IServiceInterface {
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_UNSET = -1;

    /**
     * Key and value pair returned by getAppInfo.
     */
    public interface AppInfo {
        String getKey();
        String getValue();
    }

    Context getContext();
    TypeProvider getDataPool();
    ViewModelStoreOwner getViewModelStore();
    String getDeviceId();
    DeviceState getConfig();
    AppInfo getAppInfo();
    boolean isLoggedIn();
    void reset();
    String getPackageName();
    String getVersionName();
    int getVersionCode();
    void setDebugMode(boolean isDebug);
}
