/*
 * Message holding a device's identifier and name, the IP and port of its video stream, and an
 * isOnlyToMain flag. Every value is stored as given by a plain setter; the strings stay null, the
 * port 0 and the flag false until assigned.
 */
package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.Message;

/**
 * 发送广播通知
 */
public class MirrorServerInfo extends Message {
    private String deviceIdentifier;
    private String deviceName;
    private String videoIp;
    private int videoPort;
    /**
     * Read through isOnlyToMain() and written through setOnlyToMain(), so the accessor names
     * differ from the field name.
     */
    private boolean isOnlyToMain;

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getVideoIp() {
        return videoIp;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public boolean isOnlyToMain() {
        return isOnlyToMain;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOnlyToMain(boolean onlyToMain) {
        isOnlyToMain = onlyToMain;
    }

    public void setVideoIp(String videoIp) {
        this.videoIp = videoIp;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }
}
