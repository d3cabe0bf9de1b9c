/*
 * Message carrying a RelayConfig along with the sending device's id and name, keeping the same
 * RelayConfig reference it is given. toString nests the config's own toString, so its output
 * includes every relay and network field.
 */
package com.renvivex.easiair.protocol.remotedesktop;

import androidx.annotation.NonNull;

import com.renvivex.easiair.protocol.Message;

/**
 * 端侧上报中继服务器配置
 */
public class RelayConfigRequest extends Message {
    private RelayConfig relayConfig;
    private String deviceId;
    private String deviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public RelayConfig getRelayConfig() {
        return relayConfig;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRelayConfig(RelayConfig relayConfig) {
        this.relayConfig = relayConfig;
    }

    /**
     * Concatenation always yields a string, so the NonNull promise holds even when relayConfig or
     * the names are null; they print as "null".
     */
    @NonNull
    @Override
    public String toString() {
        return  "RelayConfigRequest{" +
                "relayConfig=" + relayConfig +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
