/*
 * Holds one module SN string. The constructor stores it without validating format or null.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPcModuleSN implements SDKParsable {
    public String pcModuleSN;

    private CmdSetPcModuleSN() {

    }

    public CmdSetPcModuleSN(String pcModuleSN) {
        this();
        this.pcModuleSN = pcModuleSN;
    }
}
