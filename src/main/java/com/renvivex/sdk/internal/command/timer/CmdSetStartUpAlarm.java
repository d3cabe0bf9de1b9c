/*
 * Carries one public int seconds; the empty no-arg constructor is private, so creation requires a
 * value.
 */
package com.renvivex.sdk.internal.command.timer;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetStartUpAlarm implements SDKParsable {
    public int seconds;

    private CmdSetStartUpAlarm() {
    }

    public CmdSetStartUpAlarm(int seconds) {
        this();
        this.seconds = seconds;
    }
}
