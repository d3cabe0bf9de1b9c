/*
 * Parameterless command object with no fields, so its class alone identifies the request.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdNotifyHomeKeyEvent implements SDKParsable{

    public CmdNotifyHomeKeyEvent(){
    }
}
