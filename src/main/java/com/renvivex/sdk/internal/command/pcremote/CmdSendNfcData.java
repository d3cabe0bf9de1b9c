/*
 * Command object that pairs a string id with a byte array payload.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendNfcData implements SDKParsable{

    public String id;

    /**
     * The array reference is kept as passed, so later changes to the caller's array are visible
     * through this field.
     */
    public byte[] data;

    private CmdSendNfcData(){
    }

    public CmdSendNfcData(String id, byte[] data){
        this();
        this.id = id;
        this.data = data;
    }
}
