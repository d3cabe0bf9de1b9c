/*
 * Command object that sets whether the child lock may be locked, using the flag given at
 * construction.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetChildLockLockable implements SDKParsable{
    public boolean isLockable;

    /**
     * Reached through this() from the public constructor.
     */
    private CmdSetChildLockLockable(){
    }

    public CmdSetChildLockLockable(boolean isLockable){
        this();
        this.isLockable = isLockable;
    }
}
