/*
 * SDKParsable with a single public isOn flag, supplied at construction.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetRecorderLED implements SDKParsable {

    private CmdSetRecorderLED() {}

    public CmdSetRecorderLED(boolean isOn) {
        this();
        this.isOn = isOn;
    }

    public boolean isOn;

}
