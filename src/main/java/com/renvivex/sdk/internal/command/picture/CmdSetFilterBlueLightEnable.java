/*
 * An SDKParsable command carrying a single boolean flag that callers must supply, since the no-arg
 * constructor is private.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetFilterBlueLightEnable implements SDKParsable {

    public boolean isEnable;

    private CmdSetFilterBlueLightEnable(){}

    public CmdSetFilterBlueLightEnable(boolean isEnable) {
        this();

        this.isEnable = isEnable;
    }
}
