package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.a_2;
import com.google.gson.annotations.c;

/**
 * 控制模式消息。
 *
 */
public class ControlModeMessage extends BaseFlexibleMessage {

    /**
     * 控制模式
     */
    @a_2
    @c("mode")
    private int mMode;

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }
}
