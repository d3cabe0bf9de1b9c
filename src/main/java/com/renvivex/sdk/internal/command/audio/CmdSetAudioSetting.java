/*
 * Pairs an `AudioSettingType` with an on/off flag. The private no-arg constructor means outside
 * code must supply both values.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAudioSetting implements SDKParsable {
    public AudioSettingType type;

    public boolean isEnable;

    private CmdSetAudioSetting() {

    }

    public CmdSetAudioSetting(AudioSettingType type, boolean isEnable) {
        this();
        this.type = type;
        this.isEnable = isEnable;
    }
}
