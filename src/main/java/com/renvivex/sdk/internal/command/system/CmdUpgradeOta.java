/*
 * Payload exposing one public path field, which stays null when the no-argument constructor is
 * used.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeOta implements SDKParsable {
    public String path;

    public CmdUpgradeOta() {

    }

    public CmdUpgradeOta(String path) {
        this.path = path;
    }
}
