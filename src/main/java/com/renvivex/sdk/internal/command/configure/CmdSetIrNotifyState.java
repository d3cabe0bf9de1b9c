/*
 * Wraps one `SDKIrNotifyState`, stored unchecked, so null is accepted. Outside callers must use
 * the one-argument constructor.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKIrNotifyState;

/**
 * desc   : 设置红外状态
 */
public class CmdSetIrNotifyState implements SDKParsable {
    public SDKIrNotifyState state;

    private CmdSetIrNotifyState() {

    }

    public CmdSetIrNotifyState(SDKIrNotifyState state) {
        this();
        this.state = state;
    }
}
