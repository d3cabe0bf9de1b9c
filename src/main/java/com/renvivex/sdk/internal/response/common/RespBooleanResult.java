/*
 * Holds one boolean result as an SDKParsable response behind a getter and setter.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespBooleanResult implements SDKParsable
{
    private boolean result;

    /**
     * Private, so outside code must build it with a value; result stays false until something sets
     * it.
     */
    private RespBooleanResult()
    {
    }

    public boolean getResult()
    {
        return result;
    }

    public void setResult(boolean result)
    {
        this.result = result;
    }

    public RespBooleanResult(boolean result)
    {
        this();
        this.result = result;
    }
}
