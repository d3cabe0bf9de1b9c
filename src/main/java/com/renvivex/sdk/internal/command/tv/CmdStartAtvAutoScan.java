/*
 * Parameter-free SDKParsable command with no fields and only a public no-argument constructor.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdStartAtvAutoScan implements SDKParsable {
    /*
        此方法无参数
    */

    public CmdStartAtvAutoScan() {

    }

}
