/*
 * Command object that carries whether a USB device is plugged in, together with its name.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendUSBStatus implements SDKParsable{

    public boolean isPlugin;
    public String usbName;

    /**
     * The public no-arg form leaves isPlugin false and usbName null until the fields are assigned.
     */
    public CmdSendUSBStatus() {
    }

    public CmdSendUSBStatus(boolean isPlugin, String usbName){
        this.isPlugin = isPlugin;
        this.usbName = usbName;
    }
}
