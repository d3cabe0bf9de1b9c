/*
 * Payload pairing a power control task with an optional integer id; the one-argument constructor
 * leaves the id at -1.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPowerControlTask;

public class CmdPowerControlTask implements SDKParsable {
    /**
     * Stays -1 when the task-only constructor is used.
     */
    public int id = -1;
    public SDKPowerControlTask task;

    private CmdPowerControlTask() {

    }

    public CmdPowerControlTask(SDKPowerControlTask task) {
        this();
        this.task = task;
    }

    public CmdPowerControlTask(int id, SDKPowerControlTask task) {
        this();
        this.id = id;
        this.task = task;
    }
}
