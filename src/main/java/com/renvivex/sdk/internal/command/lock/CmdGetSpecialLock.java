/*
 * Command object that asks for the state of a single special lock, chosen by the type given at
 * construction.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetSpecialLock implements SDKParsable{

    public SpecialLockType type;

    private CmdGetSpecialLock(){
    }

    public CmdGetSpecialLock(SpecialLockType type){
        this();
        this.type = type;
    }
}
