/*
 * Command object that asks for the state of a single normal lock, chosen by the type given at
 * construction.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetNormalLock implements SDKParsable {

    public NormalLockType type;

    private CmdGetNormalLock(){
    }

    public CmdGetNormalLock(NormalLockType type){
        this();
        this.type = type;
    }
}
