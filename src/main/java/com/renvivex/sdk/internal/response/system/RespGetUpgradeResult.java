/*
 * Wraps one SDKUpgradeResult as a response, without the SDKUpgradeType that RespGetUpgradeInfo
 * pairs with it; held privately behind a getter and setter.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUpgradeResult;

public class RespGetUpgradeResult implements SDKParsable {

    private SDKUpgradeResult upgradeResult;

    private RespGetUpgradeResult() {
    }

    public SDKUpgradeResult getUpgradeResult() {
        return upgradeResult;
    }

    public void setUpgradeResult(SDKUpgradeResult upgradeResult) {
        this.upgradeResult = upgradeResult;
    }

    /**
     * Stores the value unchecked.
     */
    public RespGetUpgradeResult(SDKUpgradeResult upgradeResult) {
        this();
        this.upgradeResult = upgradeResult;
    }
}
