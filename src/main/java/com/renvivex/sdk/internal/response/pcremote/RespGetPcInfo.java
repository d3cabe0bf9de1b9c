/*
 * Carries one SDKPcInfo as an SDKParsable response in the public field pcInfo, assigned by the
 * constructor.
 */
package com.renvivex.sdk.internal.response.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPcInfo;

public class RespGetPcInfo implements SDKParsable
{
    public SDKPcInfo pcInfo;

    private RespGetPcInfo(){}

    public RespGetPcInfo(SDKPcInfo pcInfo) {
        this();
        this.pcInfo = pcInfo;
    }
}
