/*
 * Holds one `ISDKAudioHelper.SDKSoundMode`, stored unchecked, so null passes through. Outside code
 * can only create it through the one-argument constructor.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetSoundMode implements SDKParsable {
    public ISDKAudioHelper.SDKSoundMode soundMode;

    private CmdSetSoundMode() {

    }

    public CmdSetSoundMode(ISDKAudioHelper.SDKSoundMode soundMode) {
        this();
        this.soundMode = soundMode;
    }
}
