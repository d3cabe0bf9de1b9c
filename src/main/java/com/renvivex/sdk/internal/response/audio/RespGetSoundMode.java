/*
 * Holds one SDKSoundMode value as an SDKParsable response; the public constructor stores it
 * without a check, so the field may be null.
 */
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetSoundMode implements SDKParsable
{
    public ISDKAudioHelper.SDKSoundMode soundMode;

    private RespGetSoundMode(){}

    public RespGetSoundMode(ISDKAudioHelper.SDKSoundMode soundMode) {
        this();
        this.soundMode = soundMode;
    }
}
