/*
 * Holds one enabled flag. The private constructor makes outside callers supply it explicitly at
 * creation.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 设置Wake On Lan唤醒是否可用
 */
public class CmdSetWakeOnLanEnable implements SDKParsable {
    public boolean isEnabled;

    private CmdSetWakeOnLanEnable() {

    }

    public CmdSetWakeOnLanEnable(boolean isEnabled) {
        this();
        this.isEnabled = isEnabled;
    }
}
