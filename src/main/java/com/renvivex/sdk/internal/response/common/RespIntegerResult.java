/*
 * Carries one int in a public field as an SDKParsable response, set by the constructor.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespIntegerResult implements SDKParsable
{
    public int result;

    private RespIntegerResult(){}

    public RespIntegerResult(int result) {
        this();
        this.result = result;
    }
}
