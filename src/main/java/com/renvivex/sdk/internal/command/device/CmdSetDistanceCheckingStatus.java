/*
 * SDKParsable carrying one public isStart flag; the private no-arg constructor forces callers to
 * supply it.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetDistanceCheckingStatus implements SDKParsable {

    private CmdSetDistanceCheckingStatus() {}

    public CmdSetDistanceCheckingStatus(boolean isStart) {
        this();
        this.isStart = isStart;
    }

    public boolean isStart;
}
