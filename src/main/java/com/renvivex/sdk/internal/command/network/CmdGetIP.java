/*
 * Parameterless command object with no fields, so its class alone identifies the request.
 */
package com.renvivex.sdk.internal.command.network;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetIP implements SDKParsable{

    public CmdGetIP(){
    }
}
