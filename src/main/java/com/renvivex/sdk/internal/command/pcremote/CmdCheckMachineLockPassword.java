/*
 * Command object that carries a password string for a machine lock check, stored exactly as passed
 * to the constructor.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdCheckMachineLockPassword implements SDKParsable{

    public String password;

    private CmdCheckMachineLockPassword(){
    }

    public CmdCheckMachineLockPassword(String password){
        this();
        this.password = password;
    }
}
