package com.renvivex.easiair.protocol;

/**
 * The receiver closed a feature; type tells why.
 */
public class CloseBaseResponse extends Message {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
