/*
 * SDKParsable holding a single public isOn flag that callers must pass to the only public
 * constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHdmiOutEncryptionEnabled implements SDKParsable {

    private CmdSetHdmiOutEncryptionEnabled() {}

    public CmdSetHdmiOutEncryptionEnabled(boolean isOn) {
        this();
        this.isOn = isOn;
    }
    public boolean isOn;
}
