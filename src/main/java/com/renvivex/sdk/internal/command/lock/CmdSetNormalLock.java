/*
 * Command object that switches one normal lock on or off and says whether UI should be shown while
 * doing so.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetNormalLock implements SDKParsable {

    public NormalLockType type;
    public boolean isLockEnabled;
    public boolean isShowUi;

    private CmdSetNormalLock(){
    }

    /**
     * Delegates with isShowUi false; for example, (USB_LOCK, true) yields type USB_LOCK,
     * isLockEnabled true and isShowUi false.
     */
    public CmdSetNormalLock(NormalLockType type, boolean isLockEnabled){
        this(type, isLockEnabled, false);
    }

    /**
     * The parameter enable is stored into isLockEnabled.
     */
    public CmdSetNormalLock(NormalLockType type, boolean enable, boolean isShowUi){
        this();
        this.type = type;
        this.isLockEnabled = enable;
        this.isShowUi = isShowUi;
    }
}
