/*
 * Pairs an SDKUpgradeType with an SDKUpgradeResult in one response, each held privately with its
 * own getter and setter.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUpgradeResult;
import com.renvivex.sdk.model.SDKUpgradeType;

public class RespGetUpgradeInfo implements SDKParsable {

    private SDKUpgradeType upgradeType;
    private SDKUpgradeResult upgradeResult;

    private RespGetUpgradeInfo() {
    }

    public SDKUpgradeResult getUpgradeResult() {
        return upgradeResult;
    }

    public SDKUpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeResult(SDKUpgradeResult upgradeResult) {
        this.upgradeResult = upgradeResult;
    }

    public void setUpgradeType(SDKUpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }

    /**
     * Takes the type first, then the result; neither is checked for null, and either can later be
     * replaced alone through its setter.
     */
    public RespGetUpgradeInfo(SDKUpgradeType upgradeType, SDKUpgradeResult upgradeResult) {
        this();
        this.upgradeType = upgradeType;
        this.upgradeResult = upgradeResult;
    }
}
