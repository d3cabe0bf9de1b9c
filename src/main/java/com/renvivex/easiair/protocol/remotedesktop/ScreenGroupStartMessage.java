/*
 * Message with a device name and an isOnlyToMain flag, the same pair MirrorServerInfo carries.
 * Both are plain fields, and the flag's accessors are isOnlyToMain and setOnlyToMain.
 */
package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.Message;

/**
 * 子大屏向主大屏上报分组信息
 */
public class ScreenGroupStartMessage extends Message {
    private String deviceName;
    private boolean isOnlyToMain;

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isOnlyToMain() {
        return isOnlyToMain;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOnlyToMain(boolean onlyToMain) {
        isOnlyToMain = onlyToMain;
    }
}
