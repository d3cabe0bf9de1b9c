package com.renvivex.easiair.protocol.remotecontrol;

/**
 * Volume key click sent over UDP (id 62).
 */
public class UdpKeyVolume extends UdpBaseTimestamp {
    private int increment;

    public int getIncrement() {
        return increment;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }
}
