/*
 * Carries no data, so the class alone identifies this command.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : Wake On Lan唤醒状态
 */
public class CmdIsWakeOnLanEnabled implements SDKParsable {
    public CmdIsWakeOnLanEnabled() {

    }
}
