/*
 * Payload holding one count, timeCount, which starts at -1 and is set by the only public
 * constructor.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdPowerOff implements SDKParsable {
    public int timeCount = -1;

    private CmdPowerOff() {

    }

    public CmdPowerOff(int timeCount) {
        this();
        this.timeCount = timeCount;
    }
}
