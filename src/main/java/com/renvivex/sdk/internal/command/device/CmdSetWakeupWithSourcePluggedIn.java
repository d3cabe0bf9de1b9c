/*
 * SDKParsable holding one public isEnabled flag, supplied through the only public constructor and
 * writable afterwards.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetWakeupWithSourcePluggedIn implements SDKParsable {

    private CmdSetWakeupWithSourcePluggedIn() {}

    public CmdSetWakeupWithSourcePluggedIn(boolean isEnabled) {
        this();
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled;
}
