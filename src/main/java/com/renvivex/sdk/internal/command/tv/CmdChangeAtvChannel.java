/*
 * Parameter object for an analog channel step command, carrying one boolean direction flag set by
 * the public constructor.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdChangeAtvChannel implements SDKParsable {

    public boolean isUpOrDown;

    @SuppressWarnings("unused")
    private CmdChangeAtvChannel() {
    }

    public CmdChangeAtvChannel(boolean isUpOrDown) {
        this.isUpOrDown = isUpOrDown;
    }
}
