/*
 * Field-less payload; instances hold no data.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeSystem implements SDKParsable {
    public CmdUpgradeSystem() {

    }
}
