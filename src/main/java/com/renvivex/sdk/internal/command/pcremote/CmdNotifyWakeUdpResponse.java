/*
 * Command object that carries an integer type and a MAC string, both set together at construction.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdNotifyWakeUdpResponse implements SDKParsable{

    public int type;
    /**
     * Stored as given; no format check is applied.
     */
    public String mac;

    private CmdNotifyWakeUdpResponse(){
    }

    public CmdNotifyWakeUdpResponse(int type, String mac){
        this();
        this.type = type;
        this.mac = mac;
    }
}
