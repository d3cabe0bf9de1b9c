/*
 * Command object that carries one integer result code, set at construction and stored unchanged.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdNotifyWakeUdpRequestResult implements SDKParsable {

    public int result;

    private CmdNotifyWakeUdpRequestResult(){
    }

    public CmdNotifyWakeUdpRequestResult(int result){
        this();
        this.result = result;
    }
}
