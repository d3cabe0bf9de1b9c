/*
 * Has no fields, so only its type distinguishes this command.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 获取无信号休眠时间
 */
public class CmdGetNoSignalTime implements SDKParsable {
    public CmdGetNoSignalTime() {

    }
}
