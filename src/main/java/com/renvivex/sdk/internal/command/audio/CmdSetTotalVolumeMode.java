/*
 * Holds one `ISDKAudioHelper.SDKTotalVolumeMode`. The private no-arg constructor forces outside
 * callers to supply it, and null is accepted unchecked.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetTotalVolumeMode implements SDKParsable {
    public ISDKAudioHelper.SDKTotalVolumeMode mode;

    private CmdSetTotalVolumeMode() {

    }

    public CmdSetTotalVolumeMode(ISDKAudioHelper.SDKTotalVolumeMode mode) {
        this();
        this.mode = mode;
    }
}
