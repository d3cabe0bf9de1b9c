/*
 * SDKParsable carrying one public enable flag, given at construction since the no-arg constructor
 * is private.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetSoundArcEnable implements SDKParsable {

    private CmdSetSoundArcEnable() {}

    public CmdSetSoundArcEnable(boolean enable) {
        this();
        this.enable = enable;
    }
    public boolean enable;
}
