/*
 * Payload with a single public path field; it stays null unless the path constructor or direct
 * assignment sets it.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeSmartHubMcu implements SDKParsable {
    public String path;

    public CmdUpgradeSmartHubMcu() {

    }

    public CmdUpgradeSmartHubMcu(String path) {
        this.path = path;
    }
}
