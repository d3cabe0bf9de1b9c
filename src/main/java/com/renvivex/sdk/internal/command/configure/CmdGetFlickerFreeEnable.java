/*
 * Carries no data, so the class itself identifies the command.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 获取防频闪状态
 */
public class CmdGetFlickerFreeEnable implements SDKParsable {
    public CmdGetFlickerFreeEnable() {

    }
}
