/*
 * SDKParsable carrying one public enable flag, given at construction because the no-arg
 * constructor is private.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHdmiCecEnable implements SDKParsable {

    private CmdSetHdmiCecEnable() {}

    public CmdSetHdmiCecEnable(boolean enable) {
        this();
        this.enable = enable;
    }
    public boolean enable;
}
