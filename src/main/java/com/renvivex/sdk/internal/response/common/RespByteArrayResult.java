/*
 * Holds one byte array as an SDKParsable response behind a getter and setter.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespByteArrayResult implements SDKParsable
{
    private byte[] result;

    private RespByteArrayResult()
    {
    }

    public byte[] getResult()
    {
        return result;
    }

    /**
     * Keeps the array reference itself, so changes the caller makes to that array later show
     * through getResult.
     */
    public void setResult(byte[] result)
    {
        this.result = result;
    }

    public RespByteArrayResult(byte[] result)
    {
        this();
        this.result = result;
    }
}
