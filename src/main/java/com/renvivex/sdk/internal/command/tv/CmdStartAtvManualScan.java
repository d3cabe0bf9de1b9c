/*
 * Request parameter object with a single boolean direction flag, fixed by the public constructor
 * or left false by the private one.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdStartAtvManualScan implements SDKParsable {

    //true 为向上
    public boolean isUpOrDown;

    @SuppressWarnings("unused")
    private CmdStartAtvManualScan() {
    }

    public CmdStartAtvManualScan(boolean isUpOrDown) {
        this.isUpOrDown = isUpOrDown;
    }
}
