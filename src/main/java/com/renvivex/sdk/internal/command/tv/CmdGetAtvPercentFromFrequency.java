/*
 * Request parameter object holding a single integer frequency; the public constructor sets it and
 * the private no-argument one leaves it zero.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetAtvPercentFromFrequency implements SDKParsable {

    public int frequency;

    @SuppressWarnings("unused")
    private CmdGetAtvPercentFromFrequency() {
    }

    public CmdGetAtvPercentFromFrequency(int frequency) {
        this.frequency = frequency;
    }
}
