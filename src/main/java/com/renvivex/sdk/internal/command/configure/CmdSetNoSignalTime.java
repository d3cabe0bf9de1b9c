/*
 * Holds one int time, stored as given. This class applies no range check.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 设置无信号休眠时间
 */
public class CmdSetNoSignalTime implements SDKParsable {
    public int time;

    private CmdSetNoSignalTime() {

    }

    public CmdSetNoSignalTime(int time) {
        this();
        this.time = time;
    }
}
