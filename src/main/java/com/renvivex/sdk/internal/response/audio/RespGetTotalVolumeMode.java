/*
 * Carries one SDKTotalVolumeMode in the public field mode as an SDKParsable response; a null
 * argument is stored without any check.
 */
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetTotalVolumeMode implements SDKParsable
{
    public ISDKAudioHelper.SDKTotalVolumeMode mode;

    private RespGetTotalVolumeMode(){}

    public RespGetTotalVolumeMode(ISDKAudioHelper.SDKTotalVolumeMode mode) {
        this();
        this.mode = mode;
    }
}
