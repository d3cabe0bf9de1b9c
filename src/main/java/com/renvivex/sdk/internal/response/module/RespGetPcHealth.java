/*
 * Holds one HardwareInfo as an SDKParsable response in a private field, first set by the
 * constructor and afterwards read or replaced through getPcState and setPcState.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.HardwareInfo;

public class RespGetPcHealth implements SDKParsable
{
    private HardwareInfo pcState;

    private RespGetPcHealth(){}

    public HardwareInfo getPcState()
    {
        return pcState;
    }

    public void setPcState(HardwareInfo pcState)
    {
        this.pcState = pcState;
    }

    public RespGetPcHealth(HardwareInfo pcState)
    {
        this();
        this.pcState = pcState;
    }
}
