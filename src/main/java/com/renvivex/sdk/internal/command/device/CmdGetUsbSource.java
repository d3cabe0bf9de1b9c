/*
 * SDKParsable carrying a single public UsbType, set through the only public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetUsbSource implements SDKParsable {

    private CmdGetUsbSource () {}

    public CmdGetUsbSource (UsbType type) {
        this();
        this.type = type;
    }

    public UsbType type;
}
