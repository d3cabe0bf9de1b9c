/*
 * Holds one SDKSoundOutputType value as an SDKParsable response, set through the public
 * constructor and then read or reassigned via the public field.
 */
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetSoundOutputType implements SDKParsable
{
    public ISDKAudioHelper.SDKSoundOutputType soundOutputType;

    private RespGetSoundOutputType(){}

    public RespGetSoundOutputType(ISDKAudioHelper.SDKSoundOutputType soundOutputType) {
        this();
        this.soundOutputType = soundOutputType;
    }
}
