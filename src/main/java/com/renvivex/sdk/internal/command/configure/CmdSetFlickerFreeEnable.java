/*
 * Holds one enabled flag. The private no-arg constructor keeps outside code from creating it
 * without a value.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 设置防频闪
 */
public class CmdSetFlickerFreeEnable implements SDKParsable {
    public boolean isEnabled;

    private CmdSetFlickerFreeEnable() {

    }

    public CmdSetFlickerFreeEnable(boolean isEnabled) {
        this();
        this.isEnabled = isEnabled;
    }
}
