/*
 * Command object that carries one file path string, stored as passed in.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendUSBUnlockFile implements SDKParsable{

    public String filePath;

    private CmdSendUSBUnlockFile(){
    }

    public CmdSendUSBUnlockFile(String filePath){
        this();
        this.filePath = filePath;
    }
}
