/*
 * Adds four ints (action, keyCode, metaState and a port) to the fields inherited from
 * UdpBaseTimestamp; each has a plain getter and setter with no checks.
 */
package com.renvivex.easiair.protocol.remotecontrol;

/**
 * 请求发送Key code
 */
public class UdpKeyCode extends UdpBaseTimestamp {
    private int action;
    private int keyCode;
    private int metaState;
    /**
     * Has an m prefix, unlike its siblings, but is exposed as getPort and setPort.
     */
    private int mPort;

    public int getAction() {
        return action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getMetaState() {
        return metaState;
    }

    public int getPort() {
        return mPort;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setMetaState(int metaState) {
        this.metaState = metaState;
    }

    public void setPort(int port) {
        this.mPort = port;
    }
}
