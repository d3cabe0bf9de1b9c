/*
 * Field-less command that its type alone tells apart.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 机器已激活
 */
public class CmdIsMachineActivated implements SDKParsable {
    public CmdIsMachineActivated() {

    }
}
