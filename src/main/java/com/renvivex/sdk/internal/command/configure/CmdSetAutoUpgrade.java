/*
 * Holds one auto-upgrade flag. The private constructor keeps outside callers from leaving it
 * unset.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAutoUpgrade implements SDKParsable {
    public boolean isAutoUpgrade;

    private CmdSetAutoUpgrade() {
    }

    public CmdSetAutoUpgrade(boolean isAutoUpgrade) {
        this();
        this.isAutoUpgrade = isAutoUpgrade;
    }
}
