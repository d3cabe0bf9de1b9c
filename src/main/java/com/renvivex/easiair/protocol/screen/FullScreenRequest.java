/*
 * Message carrying one int, fill, which stays 0 until setFill is called.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

public class FullScreenRequest extends Message {
    private int fill;

    public int getFill() {
        return fill;
    }

    public void setFill(int fill) {
        this.fill = fill;
    }
}
