/*
 * SDKParsable carrying one SDKHDMIOutFormat that is chosen at construction.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKHDMIOutFormat;

public class CmdSetHDMIOutFormat implements SDKParsable {

    private CmdSetHDMIOutFormat() {}

    public CmdSetHDMIOutFormat(SDKHDMIOutFormat format) {
        this();
        this.format = format;
    }

    /**
     * The AUTO initializer runs before the constructor body, so the passed format, even null,
     * always replaces it.
     */
    public SDKHDMIOutFormat format = SDKHDMIOutFormat.HDMITX_FMT_AUTO;
}
