/*
 * An SDKParsable command holding one boolean flag. The flag is required, because the no-arg
 * constructor is private.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetEnergyStarEnable implements SDKParsable {

    public boolean isEnable;

    private CmdSetEnergyStarEnable(){}

    public CmdSetEnergyStarEnable(boolean isEnable) {
        this();

        this.isEnable = isEnable;
    }
}
