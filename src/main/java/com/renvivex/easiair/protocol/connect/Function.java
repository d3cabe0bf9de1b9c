package com.renvivex.easiair.protocol.connect;

/**
 * One function of a device (type) and its state, as granted by the receiver.
 */
public class Function {
    private int type;
    private int state;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
