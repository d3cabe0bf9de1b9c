/*
 * Carries a drawing mode byte and an int pen color; an unset mode is 0, which equals MODE_PEN.
 */
package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.Message;

/**
 * 设置书写模式通知
 */
public class MarkModeMessage extends Message {
    public static final byte MODE_PEN = 0; // 画笔模式
    public static final byte MODE_ERASER = 1; // 橡皮模式
    public static final byte MODE_CLEAN = 2; // 清屏模式

    /**
     * Meant to hold one of the MODE_ constants above, though setMode accepts any byte.
     */
    private byte mode;
    private int penColor;

    public byte getMode() {
        return mode;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }
}
