/*
 * SDKParsable carrying one public isEnabled flag that must be given to the only public
 * constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetLedLogoStatus implements SDKParsable {

    private CmdSetLedLogoStatus() {}

    public CmdSetLedLogoStatus(boolean isEnabled) {
        this();
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled;
}
