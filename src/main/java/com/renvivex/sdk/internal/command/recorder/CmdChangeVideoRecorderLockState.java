/*
 * Command payload holding one public lock flag, set through the only public constructor.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdChangeVideoRecorderLockState implements SDKParsable {
    public boolean isLocked;

    private CmdChangeVideoRecorderLockState() {
    }

    public CmdChangeVideoRecorderLockState(boolean isLocked) {
        this();
        this.isLocked = isLocked;
    }
}
