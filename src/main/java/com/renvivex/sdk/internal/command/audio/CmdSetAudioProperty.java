/*
 * Pairs an `AudioPropertyType` with an int value. The value is stored exactly as given, with no
 * range or null check.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAudioProperty implements SDKParsable {
    public AudioPropertyType audioPropertyType;

    public int value;


    private CmdSetAudioProperty (){

    }

    public CmdSetAudioProperty(AudioPropertyType audioPropertyType, int value){
        this();
        this.audioPropertyType = audioPropertyType;
        this.value = value;
    }
}
