/*
 * Extends BaseResponse with two ints, a port and a touchState, stored and returned unchanged; both
 * stay 0 until their setters run.
 */
package com.renvivex.easiair.protocol.remotecontrol;

import com.renvivex.easiair.protocol.BaseResponse;

public class RemoteControlResponse extends BaseResponse {
    private int port;
    private int touchState;

    public int getPort() {
        return port;
    }

    public int getTouchState() {
        return touchState;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTouchState(int touchState) {
        this.touchState = touchState;
    }
}
