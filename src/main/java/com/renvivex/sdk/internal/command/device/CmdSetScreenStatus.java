/*
 * SDKParsable holding one private on flag, set at construction and then read or changed only
 * through isOn and setOn.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetScreenStatus implements SDKParsable {

    private CmdSetScreenStatus () {}

    public CmdSetScreenStatus (boolean on) {
        this();
        this.on = on;
    }

    private boolean on;

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
