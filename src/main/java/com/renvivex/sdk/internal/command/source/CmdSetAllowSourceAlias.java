/*
 * Command payload holding one public allow flag, set through the only public constructor.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAllowSourceAlias implements SDKParsable {
    public boolean isAllow;

    private CmdSetAllowSourceAlias() {
    }

    public CmdSetAllowSourceAlias(boolean isAllow) {
        this();
        this.isAllow = isAllow;
    }
}
