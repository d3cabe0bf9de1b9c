/*
 * Command object that carries a remote state to set. The state can be supplied at construction or
 * afterwards through setState.
 */
package com.renvivex.sdk.internal.command.netremote;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKIIpRemoteState;

public class CmdSetIIpRemoteStatus implements SDKParsable {



    private SDKIIpRemoteState state;

    /**
     * Leaves state null until setState is called.
     */
    public CmdSetIIpRemoteStatus(){
    }

    public SDKIIpRemoteState getState() {
        return state;
    }

    public void setState(SDKIIpRemoteState state) {
        this.state = state;
    }

    public CmdSetIIpRemoteStatus(SDKIIpRemoteState state) {
        this.state = state;
    }
}
