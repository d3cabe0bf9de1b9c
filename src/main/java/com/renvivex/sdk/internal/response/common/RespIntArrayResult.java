/*
 * Carries an int array as an SDKParsable response, keeping the caller's array reference rather
 * than a copy.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespIntArrayResult implements SDKParsable
{
    public int[] result;

    private RespIntArrayResult(){}

    public RespIntArrayResult(int[] result) {
        this();
        this.result = result;
    }
}
