package com.renvivex.easiair.protocol.remotecontrol;

/**
 * Mouse position / button event sent over UDP (ids 21..29).
 */
public class UdpPoint extends UdpBaseTimestamp {
    private double x;
    private double y;
    private int enable;
    private int mPort;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        this.mPort = port;
    }
}
