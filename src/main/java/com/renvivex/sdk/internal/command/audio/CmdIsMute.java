/*
 * Has no fields, so only its type distinguishes this command.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdIsMute implements SDKParsable {
    public CmdIsMute() {

    }

}
