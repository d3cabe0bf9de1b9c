/*
 * SDKParsable carrying two public flags, isEnabled and isShowUI, both set by the only public
 * constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetIRLockStatus implements SDKParsable {

    private CmdSetIRLockStatus() {}

    /**
     * Both parameters are booleans, so swapping the arguments compiles silently and inverts the
     * meaning.
     */
    public CmdSetIRLockStatus(boolean isEnabled, boolean isShowUI) {
        this();
        this.isEnabled = isEnabled;
        this.isShowUI = isShowUI;
    }

    public boolean isEnabled;
    public boolean isShowUI;
}
