/*
 * Wraps one `SDKToolBarState`, given at construction and stored unchecked. The private no-arg
 * constructor stops outside code from omitting it.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKToolBarState;

/**
 * desc   : 设置侧边栏状态
 */
public class CmdSetToolBarState implements SDKParsable {
    public SDKToolBarState toolBarState;

    private CmdSetToolBarState() {

    }

    public CmdSetToolBarState(SDKToolBarState toolBarState) {
        this();
        this.toolBarState = toolBarState;
    }
}
