/*
 * SDKParsable pairing a UsbType with an SDKUSBSource, both public fields set at construction.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUSBSource;

public class CmdSetUsbSource implements SDKParsable {

    private CmdSetUsbSource() {}

    /**
     * Neither argument is checked, so either field may end up null.
     */
    public CmdSetUsbSource(UsbType type, SDKUSBSource usbSource) {
        this();
        this.usbType = type;
        this.usbSource = usbSource;
    }

    public UsbType usbType;
    public SDKUSBSource usbSource;
}
