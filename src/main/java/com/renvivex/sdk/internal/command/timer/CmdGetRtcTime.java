/*
 * Holds one public long millis; the private empty constructor forces callers to supply it.
 */
package com.renvivex.sdk.internal.command.timer;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetRtcTime implements SDKParsable {
    public long millis;

    private CmdGetRtcTime() {
    }

    public CmdGetRtcTime(long millis) {
        this();
        this.millis = millis;
    }
}
