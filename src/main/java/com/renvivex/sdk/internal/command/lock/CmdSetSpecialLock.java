/*
 * Command object that switches one special lock on or off, with a flag for showing UI.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetSpecialLock implements SDKParsable {

    public SpecialLockType type;
    public boolean isLockEnabled;
    /**
     * The false initializer only matters until a constructor runs, because the three-argument
     * constructor overwrites it.
     */
    public boolean isShowUi = false;

    private CmdSetSpecialLock(){
    }

    /**
     * Delegates with isShowUi false; for example, (IR_LOCK, false) gives IR_LOCK, disabled and no
     * UI.
     */
    public CmdSetSpecialLock(SpecialLockType type,  boolean isLockEnabled){
        this(type, isLockEnabled, false);
    }

    public CmdSetSpecialLock(SpecialLockType type,  boolean isLockEnabled,  boolean isShowUi){
        this();
        this.type = type;
        this.isLockEnabled = isLockEnabled;
        this.isShowUi = isShowUi;
    }
}
