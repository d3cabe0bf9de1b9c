/*
 * Carries no fields, so the class of the command alone identifies the request.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 是否支持儿童锁的锁定
 */
public class CmdIsChildLockLockable implements SDKParsable{

    public CmdIsChildLockLockable(){
    }
}
