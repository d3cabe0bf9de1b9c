/*
 * Carries one public boolean status; the private empty constructor forces callers to supply it.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetTouchStatus implements SDKParsable{
    public boolean status;

    private CmdSetTouchStatus() {
    }

    public CmdSetTouchStatus(boolean status) {
        this();
        this.status = status;
    }
}
