/*
 * Wraps one SDKHardwareInfo as a response, held privately behind getInfo and setInfo.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKHardwareInfo;

public class RespGetHardwareInfo implements SDKParsable {

    private SDKHardwareInfo info;

    private RespGetHardwareInfo(){}

    public SDKHardwareInfo getInfo() {
        return info;
    }

    public void setInfo(SDKHardwareInfo info) {
        this.info = info;
    }

    /**
     * Stores the reference unchecked; a null argument is kept as is.
     */
    public RespGetHardwareInfo(SDKHardwareInfo info) {
        this();
        this.info = info;
    }
}
