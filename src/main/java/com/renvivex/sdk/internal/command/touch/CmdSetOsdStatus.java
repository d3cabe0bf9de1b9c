/*
 * Carries one public boolean status; the private no-arg constructor forces callers to pass it.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

//设置OSD开关
public class CmdSetOsdStatus implements SDKParsable{
    public boolean status;

    private CmdSetOsdStatus() {
    }

    public CmdSetOsdStatus(boolean status) {
        this();
        this.status = status;
    }
}
