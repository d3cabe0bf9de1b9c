/*
 * Carries one integer analog channel number, set by the public constructor; the private
 * constructor leaves it zero.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAtvChannel implements SDKParsable {

    public int channel;

    @SuppressWarnings("unused")
    private CmdSetAtvChannel() {
    }

    public CmdSetAtvChannel(int channel) {
        this.channel = channel;
    }
}
