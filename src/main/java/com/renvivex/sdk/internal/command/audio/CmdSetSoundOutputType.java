/*
 * Holds one `ISDKAudioHelper.SDKSoundOutputType`, stored as given without checks. Because the
 * no-arg constructor is private, callers outside this class must name the output type.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetSoundOutputType implements SDKParsable {
    public ISDKAudioHelper.SDKSoundOutputType soundOutputType;

    private CmdSetSoundOutputType() {

    }

    public CmdSetSoundOutputType(ISDKAudioHelper.SDKSoundOutputType soundOutputType) {
        this();
        this.soundOutputType = soundOutputType;
    }
}
