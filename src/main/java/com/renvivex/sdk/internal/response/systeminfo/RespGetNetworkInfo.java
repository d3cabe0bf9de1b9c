/*
 * Wraps one SDKNetworkInfo as a response, held privately behind getInfo and setInfo.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKNetworkInfo;

public class RespGetNetworkInfo implements SDKParsable {

    private SDKNetworkInfo info;

    private RespGetNetworkInfo() { }

    public SDKNetworkInfo getInfo() {
        return info;
    }

    public void setInfo(SDKNetworkInfo info) {
        this.info = info;
    }

    /**
     * Stores the reference unchecked; a null argument is kept as is.
     */
    public RespGetNetworkInfo(SDKNetworkInfo info) {
        this();
        this.info = info;
    }
}
