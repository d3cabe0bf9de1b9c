/*
 * Wraps one SDKSystemInfo as a response, held privately behind getInfo and setInfo.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSystemInfo;

public class RespGetSystemInfo implements SDKParsable {

    private SDKSystemInfo info;

    private RespGetSystemInfo(){}

    public SDKSystemInfo getInfo() {
        return info;
    }

    public void setInfo(SDKSystemInfo info) {
        this.info = info;
    }

    /**
     * The only constructor outside code can call; it stores the reference without a null check.
     */
    public RespGetSystemInfo(SDKSystemInfo info) {
        this();
        this.info = info;
    }
}
