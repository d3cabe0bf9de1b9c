/*
 * Carries no data, so its class alone distinguishes this command.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 获取侧边栏状态
 */
public class CmdGetToolBarState implements SDKParsable {
    public CmdGetToolBarState() {

    }
}
