/*
 * Field-less, so only its type tells this command apart.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 获取红外状态
 */
public class CmdGetIrNotifyState implements SDKParsable {
    public CmdGetIrNotifyState() {

    }
}
