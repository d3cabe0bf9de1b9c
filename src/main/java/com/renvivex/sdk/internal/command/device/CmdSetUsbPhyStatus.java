/*
 * SDKParsable with one public isConnected flag that callers must supply to the only public
 * constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetUsbPhyStatus implements SDKParsable {

    private CmdSetUsbPhyStatus() {}

    public CmdSetUsbPhyStatus(boolean isConnected) {
        this();
        this.isConnected = isConnected;
    }

    public boolean isConnected;
}
