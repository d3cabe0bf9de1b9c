/*
 * Field-less command, so only its type distinguishes it from the others.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetSoundOutputType implements SDKParsable {
    public CmdGetSoundOutputType() {

    }

}
