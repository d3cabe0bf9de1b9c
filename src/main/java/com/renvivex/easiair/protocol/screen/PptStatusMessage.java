/*
 * Message holding one flag that turns PPT mode on or off. The flag defaults to false, and its
 * getter is named getPptMode, not isPptMode.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * ppt模式开启、关闭消息
 */
public class PptStatusMessage extends Message {
    private boolean pptMode;

    public boolean getPptMode() {
        return pptMode;
    }

    public void setPptMode(boolean pptMode) {
        this.pptMode = pptMode;
    }
}
