/*
 * Command object that carries a password string for a USB check, stored exactly as passed in.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdCheckUSBPassword implements SDKParsable {

    public String password;

    private CmdCheckUSBPassword(){
    }

    public CmdCheckUSBPassword(String password){
        this();
        this.password = password;
    }
}
