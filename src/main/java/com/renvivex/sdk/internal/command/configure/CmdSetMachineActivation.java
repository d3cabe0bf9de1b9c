/*
 * Holds one activation flag. The public constructor requires it, and the private no-arg one stays
 * internal.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetMachineActivation implements SDKParsable {
    public boolean isMachineActivated;

    private CmdSetMachineActivation() {

    }

    public CmdSetMachineActivation(boolean isMachineActivated){
        this();
        this.isMachineActivated = isMachineActivated;
    }
}
