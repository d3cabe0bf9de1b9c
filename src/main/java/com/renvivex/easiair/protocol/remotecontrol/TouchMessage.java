/*
 * Carries a touch action code together with integer X and Y coordinates, all stored without range
 * checks.
 */
package com.renvivex.easiair.protocol.remotecontrol;

import com.renvivex.easiair.protocol.Message;

/**
 * 遥控模式发起事件
 */
public class TouchMessage extends Message {
    /**
     * Kept as a byte, so only values from -128 to 127 fit; a larger int cast to byte before
     * calling setAction would wrap.
     */
    private byte action;
    private int touchX;
    private int touchY;

    public byte getAction() {
        return action;
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public void setTouchX(int touchX) {
        this.touchX = touchX;
    }

    public void setTouchY(int touchY) {
        this.touchY = touchY;
    }
}
