/*
 * SDKParsable with one public enable flag, required at construction since the no-arg constructor
 * is private.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHDCPEnable implements SDKParsable {

    private CmdSetHDCPEnable() {}

    public CmdSetHDCPEnable(boolean enable) {
        this();
        this.enable = enable;
    }

    public boolean enable;
}
