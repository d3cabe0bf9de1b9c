/*
 * Holds one SDKPcBootStrategy as an SDKParsable response; the field is private, so reads and later
 * changes go through getPcBootStrategy and setPcBootStrategy.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPcBootStrategy;

public class RespGetBootPCChoice implements SDKParsable
{
    private SDKPcBootStrategy pcBootStrategy;

    /**
     * Private, so outside code must pass a strategy, possibly null, to the public constructor.
     */
    private RespGetBootPCChoice(){}

    public SDKPcBootStrategy getPcBootStrategy()
    {
        return pcBootStrategy;
    }

    public void setPcBootStrategy(SDKPcBootStrategy pcBootStrategy)
    {
        this.pcBootStrategy = pcBootStrategy;
    }

    public RespGetBootPCChoice(SDKPcBootStrategy pcBootStrategy)
    {
        this();
        this.pcBootStrategy = pcBootStrategy;
    }
}
