/*
 * Parameterless command object with no fields, so its class alone identifies the request.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdPostRecoveryPC implements SDKParsable{

    public CmdPostRecoveryPC(){
    }
}
