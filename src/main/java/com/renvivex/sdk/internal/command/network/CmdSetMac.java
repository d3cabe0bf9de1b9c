/*
 * Command object that carries a MAC string to set, given at construction.
 */
package com.renvivex.sdk.internal.command.network;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetMac implements SDKParsable {

    private String mac;

    private CmdSetMac() {
    }

    public String getMac() {
        return mac;
    }

    /**
     * Replaces the string with no format check, so any value, null included, is kept as given.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public CmdSetMac(String mac) {
        this.mac = mac;
    }
}
