/*
 * Carries one SDKToolBarState as an SDKParsable response; the constructor stores it in the public
 * field, which callers may also reassign.
 */
package com.renvivex.sdk.internal.response.configure;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKToolBarState;

public class RespGetToolBarState implements SDKParsable
{
    public SDKToolBarState toolBarState;
    private RespGetToolBarState(){}

    public RespGetToolBarState(SDKToolBarState toolBarState) {
        this();
        this.toolBarState = toolBarState;
    }
}
