/*
 * Command payload that carries one network-info object from the recorder helper interface, held by
 * reference.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetVideoRecorderIP implements SDKParsable {
    public ISDKVideoRecorderHelper.SDKVideoRecorderNetworkInfo info;

    private CmdSetVideoRecorderIP() {
    }

    /**
     * The info object is neither copied nor checked.
     */
    public CmdSetVideoRecorderIP(ISDKVideoRecorderHelper.SDKVideoRecorderNetworkInfo info) {
        this();
        this.info = info;
    }
}
