package com.renvivex.easiair.protocol.remotecontrol;

/**
 * Direction key click sent over UDP (id 61).
 */
public class UdpKeyDirection extends UdpBaseTimestamp {
    private int direction;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
