/*
 * Command object that carries one USB device ID string, stored as passed in.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendUSBDeviceID implements SDKParsable {

    public String deviceID;

    private CmdSendUSBDeviceID() {
    }

    public CmdSendUSBDeviceID(String deviceID) {
        this();
        this.deviceID = deviceID;
    }
}
