/*
 * Command object that carries one integer key code, set at construction and stored unchanged.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdNotifySmartPenKeyEvent implements SDKParsable{

    public int keyCode;

    private CmdNotifySmartPenKeyEvent(){
    }

    public CmdNotifySmartPenKeyEvent(int keyCode){
        this();
        this.keyCode = keyCode;
    }
}
