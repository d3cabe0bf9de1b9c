/*
 * Carries one SDKPCStatus as an SDKParsable response in the public field pcStatus, set by the
 * constructor.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPCStatus;

public class RespGetPcStatus implements SDKParsable
{
    public SDKPCStatus pcStatus;
    private RespGetPcStatus(){}

    public RespGetPcStatus(SDKPCStatus pcStatus) {
        this();
        this.pcStatus = pcStatus;
    }
}
