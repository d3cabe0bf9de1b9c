/*
 * Carries one int control mode as a flexible message under the JSON key mode, with a plain getter
 * and setter and 0 until set.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 控制模式消息。
 *
 */
public class ControlModeMessage extends BaseFlexibleMessage {

    /**
     * 控制模式
     */
    @Expose
    @SerializedName("mode")
    private int mMode;

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }
}
