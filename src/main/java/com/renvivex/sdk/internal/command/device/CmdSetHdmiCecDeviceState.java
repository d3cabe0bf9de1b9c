/*
 * SDKParsable with one public isDeviceOn flag; its false initializer is always replaced by the
 * constructor argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHdmiCecDeviceState implements SDKParsable {

    private CmdSetHdmiCecDeviceState() {}

    public CmdSetHdmiCecDeviceState(boolean isDeviceOn) {
        this();
        this.isDeviceOn = isDeviceOn;
    }

    public boolean isDeviceOn = false;
}
