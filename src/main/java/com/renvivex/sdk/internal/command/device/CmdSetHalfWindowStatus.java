/*
 * SDKParsable holding one public isEnable flag, supplied through the only public constructor and
 * writable afterwards.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHalfWindowStatus implements SDKParsable {

    private CmdSetHalfWindowStatus() {}

    public CmdSetHalfWindowStatus(boolean isEnable) {
        this();
        this.isEnable = isEnable;
    }

    public boolean isEnable;
}
