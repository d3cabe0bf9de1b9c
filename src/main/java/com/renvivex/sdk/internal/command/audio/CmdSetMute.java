/*
 * Holds two flags, the mute state and whether UI should show. The public constructor requires
 * both.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetMute implements SDKParsable {
    public boolean isMute;
    public boolean isShowUi;

    private CmdSetMute() {

    }

    public CmdSetMute( boolean isMute, boolean isShowUi)
    {
        this();
        this.isMute = isMute;
        this.isShowUi = isShowUi;
    }
}
