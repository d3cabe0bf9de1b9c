/*
 * Carries one SDKIrNotifyState as an SDKParsable response in the public field state, set by the
 * constructor without a null check.
 */
package com.renvivex.sdk.internal.response.configure;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKIrNotifyState;

public class RespGetIrNotifyState implements SDKParsable
{
    public SDKIrNotifyState state;
    private RespGetIrNotifyState(){}

    public RespGetIrNotifyState(SDKIrNotifyState state) {
        this();
        this.state = state;
    }
}
