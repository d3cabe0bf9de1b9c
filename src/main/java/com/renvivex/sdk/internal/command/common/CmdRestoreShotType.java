/*
 * Carries no data, so only its class identifies the command.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 销毁截图对象
 */
public class CmdRestoreShotType implements SDKParsable {
    public CmdRestoreShotType() {

    }
}
