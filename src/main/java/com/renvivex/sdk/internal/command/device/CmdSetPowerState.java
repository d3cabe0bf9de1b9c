/*
 * SDKParsable carrying one ISDKDeviceHelper.SDKPowerState in a public field, set by the only
 * public constructor; null is stored as given.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPowerState implements SDKParsable  {

    private CmdSetPowerState () {}

    public CmdSetPowerState (ISDKDeviceHelper.SDKPowerState state) {
        this();
        this.powerState = state;
    }

    public ISDKDeviceHelper.SDKPowerState powerState;
}
