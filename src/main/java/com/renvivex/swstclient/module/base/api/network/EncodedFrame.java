package com.renvivex.swstclient.module.base.api.network;

/**
 * One encoded media frame on its way to the receiver: the bytes, their length, the frame type and the
 * send index (written in front of the frame when the receiver speaks CTCP).
 */
public class EncodedFrame {
    private byte[] data;
    private int size;
    private int type;
    private int index;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLength() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getFrameType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Clears the frame before it goes back to the pool. */
    public void reset() {
        data = null;
        size = 0;
        type = 0;
        index = 0;
    }
}
