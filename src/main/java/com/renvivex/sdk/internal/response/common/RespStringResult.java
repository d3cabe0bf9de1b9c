/*
 * Holds one String result as an SDKParsable response behind a getter and setter; neither the
 * constructor nor setResult rejects null.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespStringResult implements SDKParsable
{
    private String result;

    private RespStringResult()
    {
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public RespStringResult(String result)
    {
        this();
        this.result = result;
    }
}
