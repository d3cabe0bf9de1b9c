/*
 * Carries one SDKHdmiOutResolution as an SDKParsable response in the public field resolution,
 * stored by the constructor as given, null included.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetHdmiOutResolution implements SDKParsable
{
    public ISDKDeviceHelper.SDKHdmiOutResolution resolution;

    private RespGetHdmiOutResolution(){}

    public RespGetHdmiOutResolution(ISDKDeviceHelper.SDKHdmiOutResolution resolution) {
        this();
        this.resolution = resolution;
    }
}
