/*
 * Wraps a single public long millis, set through the constructor chaining to the private one.
 */
package com.renvivex.sdk.internal.command.timer;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetRtcTime implements SDKParsable {
    public long millis;

    private CmdSetRtcTime() {
    }

    public CmdSetRtcTime(long millis) {
        this();
        this.millis = millis;
    }
}
