/*
 * Carries one SDKBridgeState as an SDKParsable response in the public field state, which the
 * constructor sets and callers may reassign.
 */
package com.renvivex.sdk.internal.response.network;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKBridgeState;

public class RespGetBridgeEthernetState implements SDKParsable
{
    public SDKBridgeState state;
    private RespGetBridgeEthernetState(){}

    public RespGetBridgeEthernetState(SDKBridgeState state) {
        this();
        this.state = state;
    }
}
