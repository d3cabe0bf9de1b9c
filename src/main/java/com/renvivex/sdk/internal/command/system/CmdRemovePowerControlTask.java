/*
 * Payload naming a power control task id; the no-argument constructor sets it to -1 explicitly
 * rather than leaving 0.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdRemovePowerControlTask implements SDKParsable {
    public int id;

    public CmdRemovePowerControlTask() {
        id = -1;
    }

    public CmdRemovePowerControlTask(int id) {
        this.id = id;
    }
}
