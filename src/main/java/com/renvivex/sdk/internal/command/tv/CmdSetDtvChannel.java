/*
 * Carries one integer digital channel number, set by the public constructor; the private
 * constructor leaves it zero.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetDtvChannel implements SDKParsable {

    public int channel;

    @SuppressWarnings("unused")
    private CmdSetDtvChannel() {
    }

    public CmdSetDtvChannel(int channel) {
        this.channel = channel;
    }
}
