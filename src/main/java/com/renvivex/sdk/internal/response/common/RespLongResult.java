/*
 * Carries one long in a public field as an SDKParsable response set by its constructor.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespLongResult implements SDKParsable
{
    public long result;

    private RespLongResult(){}

    public RespLongResult(long result) {
        this();
        this.result = result;
    }
}
