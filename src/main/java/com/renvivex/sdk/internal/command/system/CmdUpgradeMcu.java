/*
 * Payload with a public path field; the no-argument constructor leaves it null for later
 * assignment.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeMcu implements SDKParsable {
    public String path;

    public CmdUpgradeMcu() {

    }

    public CmdUpgradeMcu(String path) {
        this.path = path;
    }
}
