/*
 * Carries one SDKIIpRemoteState as an SDKParsable response in the public field state, stored by
 * the constructor without a null check.
 */
package com.renvivex.sdk.internal.response.netremote;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKIIpRemoteState;

public class RespGetIIpRemoteState implements SDKParsable
{
    public SDKIIpRemoteState state;
    private RespGetIIpRemoteState(){}

    public RespGetIIpRemoteState(SDKIIpRemoteState state) {
        this();
        this.state = state;
    }
}
