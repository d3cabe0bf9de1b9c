/*
 * Names which audio property to read. The private constructor makes outside callers supply the
 * `AudioPropertyType`.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetAudioProperty implements SDKParsable {
    public AudioPropertyType audioPropertyType;

    private CmdGetAudioProperty() {

    }

    public CmdGetAudioProperty(AudioPropertyType audioPropertyType) {
        this();
        this.audioPropertyType = audioPropertyType;
    }
}
