/*
 * SDKParsable with public isEnabled and isShowUI flags, filled by the single public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetKeyLockStatus implements SDKParsable {

    private CmdSetKeyLockStatus() {}

    /**
     * Both parameters are booleans, so passing them in the wrong order still compiles.
     */
    public CmdSetKeyLockStatus(boolean isEnabled, boolean isShowUI) {
        this();
        this.isEnabled = isEnabled;
        this.isShowUI = isShowUI;
    }

    public boolean isEnabled;
    public boolean isShowUI;
}
