/*
 * Has no fields, so only its class identifies this command.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 关闭无信号休眠时间
 */
public class CmdCloseNoSignalSleepTime implements SDKParsable {
    public CmdCloseNoSignalSleepTime() {

    }
}
