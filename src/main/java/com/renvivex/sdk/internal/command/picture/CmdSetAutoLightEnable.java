/*
 * An SDKParsable command holding one boolean flag. Outside code must pass the flag, because the
 * no-arg constructor is private.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAutoLightEnable implements SDKParsable {

    public boolean isEnable;

    private CmdSetAutoLightEnable(){}

    public CmdSetAutoLightEnable(boolean isEnable) {
        this();

        this.isEnable = isEnable;
    }
}
