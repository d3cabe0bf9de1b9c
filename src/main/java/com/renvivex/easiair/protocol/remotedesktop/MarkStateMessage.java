package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.Message;

/**
 * Mark bar state shown by the receiver (type 4, id 5).
 */
public class MarkStateMessage extends Message {
    private byte state;

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }
}
