/*
 * Empty payload; an instance carries no fields.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgrade6mx0 implements SDKParsable {
    public CmdUpgrade6mx0() {

    }
}
