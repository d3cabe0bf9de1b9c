/*
 * Wraps one SDKCapTouchUpgradeType, set at construction and replaceable through setType; the
 * private no-arg constructor keeps outside code from skipping it.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKCapTouchUpgradeType;

public class CmdSetCapTouchUpgradeType implements SDKParsable {
    private SDKCapTouchUpgradeType type;

    private CmdSetCapTouchUpgradeType() {
    }

    public SDKCapTouchUpgradeType getType() {
        return type;
    }

    public void setType(SDKCapTouchUpgradeType type) {
        this.type = type;
    }

    /**
     * Null is not checked here and is stored as given.
     */
    public CmdSetCapTouchUpgradeType(SDKCapTouchUpgradeType type) {
        this();
        this.type = type;
    }
}
