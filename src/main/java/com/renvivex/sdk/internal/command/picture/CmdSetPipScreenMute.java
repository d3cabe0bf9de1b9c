/*
 * An SDKParsable command holding one boolean flag, required by its only public constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPipScreenMute implements SDKParsable {

    public boolean isEnable;

    private CmdSetPipScreenMute(){}

    public CmdSetPipScreenMute(boolean isEnable) {
        this();

        this.isEnable = isEnable;
    }
}
