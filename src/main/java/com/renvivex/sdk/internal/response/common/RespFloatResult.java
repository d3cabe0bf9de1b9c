/*
 * Holds one float result as an SDKParsable response behind a getter and setter; the value is
 * stored exactly as passed, including NaN or infinity.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespFloatResult implements SDKParsable
{
    private float result;

    private RespFloatResult()
    {
    }

    public float getResult()
    {
        return result;
    }

    public void setResult(float result)
    {
        this.result = result;
    }

    public RespFloatResult(float result)
    {
        this();
        this.result = result;
    }
}
