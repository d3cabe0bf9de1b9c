/*
 * Holds one SN string, stored as given. Null or empty values are not rejected here.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 设置机器SN号码
 */
public class CmdSetMachineSN implements SDKParsable {
    public String machineSN;

    private CmdSetMachineSN() {

    }

    public CmdSetMachineSN(String machineSN) {
        this();
        this.machineSN = machineSN;
    }
}
