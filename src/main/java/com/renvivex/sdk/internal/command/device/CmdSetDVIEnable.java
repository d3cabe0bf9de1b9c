/*
 * SDKParsable holding one public boolean, set by the only public constructor and mutable
 * afterwards.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetDVIEnable implements SDKParsable  {

    private CmdSetDVIEnable() {}

    public CmdSetDVIEnable(boolean enable) {
        this();
        this.enable = enable;
    }
    public boolean enable;
}
