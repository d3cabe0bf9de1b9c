/*
 * Wraps one SDKSelfCheckInfo as a response, held privately behind getInfo and setInfo.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSelfCheckInfo;

public class RespGetSelfCheckInfo implements SDKParsable {

    private SDKSelfCheckInfo info;

    private RespGetSelfCheckInfo(){}

    public SDKSelfCheckInfo getInfo() {
        return info;
    }

    public void setInfo(SDKSelfCheckInfo info) {
        this.info = info;
    }

    /**
     * Stores the reference without a null check, so getInfo returns whatever was passed.
     */
    public RespGetSelfCheckInfo(SDKSelfCheckInfo info) {
        this();
        this.info = info;
    }
}
