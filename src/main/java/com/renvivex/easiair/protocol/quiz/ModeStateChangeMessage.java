/*
 * Message subclass holding two ints, mode and count, set and read through plain accessors with no
 * validation, so any int value is kept as given, negatives included.
 */
package com.renvivex.easiair.protocol.quiz;

import com.renvivex.easiair.protocol.Message;

public class ModeStateChangeMessage extends Message {
    private int mode;
    private int count;

    public int getCount() {
        return count;
    }

    public int getMode() {
        return mode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
