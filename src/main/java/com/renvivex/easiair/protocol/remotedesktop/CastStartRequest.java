/*
 * Extends SinglePort with two strings, deviceId and clientIp, which stay null until set; the
 * accessors store and return the references unchanged, with no format check on the IP text.
 */
package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.SinglePort;

/**
 * 发起投屏请求
 */
public class CastStartRequest extends SinglePort {
    private String deviceId;
    private String clientIp;

    public String getClientIp() {
        return clientIp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
