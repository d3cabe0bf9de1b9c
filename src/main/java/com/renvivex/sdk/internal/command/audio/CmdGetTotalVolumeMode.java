/*
 * Carries no data, so the class itself is the whole message.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetTotalVolumeMode implements SDKParsable {
    public CmdGetTotalVolumeMode() {

    }

}
