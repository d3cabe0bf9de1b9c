/*
 * SDKParsable carrying one ISDKDeviceHelper.SDKHdmiOutResolution value. The private no-arg
 * constructor forces callers to supply it, and the public field may be null or reassigned.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHdmiOutResolution implements SDKParsable {

    private CmdSetHdmiOutResolution() {}

    public CmdSetHdmiOutResolution(ISDKDeviceHelper.SDKHdmiOutResolution resolution) {
        this();
        this.resolution = resolution;
    }
    public ISDKDeviceHelper.SDKHdmiOutResolution resolution;
}
