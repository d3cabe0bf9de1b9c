/*
 * Response object holding one SDKCapTouchUpgradeType; as an SDKParsable it can be serialized by
 * ResponseUtil.toJson.
 */
package com.renvivex.sdk.internal.response.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKCapTouchUpgradeType;

/**
 * sdk响应对象
 */
public class RespGetCapTouchUpgrade implements SDKParsable {

    private SDKCapTouchUpgradeType type;

    public SDKCapTouchUpgradeType getType() {
        return type;
    }

    public void setType(SDKCapTouchUpgradeType type) {
        this.type = type;
    }

    private RespGetCapTouchUpgrade() {
        // do nothing
    }

    public RespGetCapTouchUpgrade(SDKCapTouchUpgradeType type) {
        // Chains to the private no-arg constructor, which does nothing, before storing the type; a
        // null type is kept as given.
        this();
        this.type = type;
    }
}
