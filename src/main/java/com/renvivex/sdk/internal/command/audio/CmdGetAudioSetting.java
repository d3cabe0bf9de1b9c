/*
 * Names which `AudioSettingType` to read. Callers must pass it to the public constructor.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetAudioSetting implements SDKParsable {
    public AudioSettingType type;

    private CmdGetAudioSetting() {

    }

    public CmdGetAudioSetting(AudioSettingType type) {
        this();
        this.type = type;
    }
}
