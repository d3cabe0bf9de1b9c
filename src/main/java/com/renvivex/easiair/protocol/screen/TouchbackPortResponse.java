/*
 * The SV side's reply to a touch-back request. It adds the UDP server port to send touch data to,
 * on top of the result fields of BaseResponse.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.BaseResponse;

/**
 * SV收到截流触控请求之后的回复
 */
public class TouchbackPortResponse extends BaseResponse {
    private int udpServerPort;

    public int getUdpServerPort() {
        return udpServerPort;
    }

    public void setUdpServerPort(int udpServerPort) {
        this.udpServerPort = udpServerPort;
    }
}
