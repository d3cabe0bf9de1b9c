/*
 * Names the four adjustable audio properties, from volume to balance.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum AudioPropertyType implements SDKParsable {
    VOLUME,
    BASS,
    TREBLE,
    BALANCE

}
