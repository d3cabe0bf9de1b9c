/*
 * Holds one SDKHDMIOutFormat as an SDKParsable response, set by the constructor and reachable both
 * through getFormat and setFormat and through the public field format, so either path sees the
 * other's writes.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKHDMIOutFormat;

public class RespGetHDMIOutFormat implements SDKParsable
{
    public SDKHDMIOutFormat format;

    private RespGetHDMIOutFormat(){}

    public SDKHDMIOutFormat getFormat()
    {
        return format;
    }

    public void setFormat(SDKHDMIOutFormat format)
    {
        this.format = format;
    }

    public RespGetHDMIOutFormat(SDKHDMIOutFormat format)
    {
        this();
        this.format = format;
    }
}
