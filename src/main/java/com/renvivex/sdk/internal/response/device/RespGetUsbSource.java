/*
 * Carries one SDKUSBSource as an SDKParsable response in the public field source, assigned by the
 * constructor.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUSBSource;

public class RespGetUsbSource implements SDKParsable
{
    public SDKUSBSource source;
    private RespGetUsbSource(){}

    public RespGetUsbSource(SDKUSBSource source) {
        this();
        this.source = source;
    }
}
