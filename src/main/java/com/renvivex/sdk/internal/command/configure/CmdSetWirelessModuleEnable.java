/*
 * Holds one enable flag, set at construction and then readable or changeable through the getter
 * and setter. Unlike the public-field commands here, it keeps the field private.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetWirelessModuleEnable implements SDKParsable {
    private boolean enable;


    private CmdSetWirelessModuleEnable() {

    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public CmdSetWirelessModuleEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
