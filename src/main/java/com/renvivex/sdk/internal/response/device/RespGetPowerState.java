/*
 * Carries one SDKPowerState as an SDKParsable response; the public constructor is the only one
 * outside code can call to create it.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetPowerState implements SDKParsable
{
    public ISDKDeviceHelper.SDKPowerState powerState;

    private RespGetPowerState(){}

    public RespGetPowerState(ISDKDeviceHelper.SDKPowerState powerState) {
        this();
        this.powerState = powerState;
    }
}
