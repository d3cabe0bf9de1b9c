/*
 * Payload holding a single integer key code, given to the public constructor and changeable
 * through setKeyCode, with no range check.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendKeyEvent implements SDKParsable {
    private int keyCode;

    private CmdSendKeyEvent() {
    }

    public CmdSendKeyEvent(int keyCode) {
        this();
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }
}
