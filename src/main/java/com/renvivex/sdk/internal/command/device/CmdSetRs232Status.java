/*
 * SDKParsable holding one public isEnabled flag, required by the only public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetRs232Status implements SDKParsable {

    private CmdSetRs232Status() {}

    public CmdSetRs232Status(boolean isEnabled) {
        this();
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled;
}
