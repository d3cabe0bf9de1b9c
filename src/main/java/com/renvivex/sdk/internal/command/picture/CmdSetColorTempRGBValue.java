/*
 * An SDKParsable command holding three int gains, one for each of red, green and blue.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetColorTempRGBValue implements SDKParsable {

    public int rGain;
    public int gGain;
    public int bGain;

    private CmdSetColorTempRGBValue() {
    }

    /**
     * Stores the gains exactly as passed with no range check, so any int, including a negative
     * one, is kept.
     */
    public CmdSetColorTempRGBValue(int rGain, int gGain, int bGain) {
        this();

        this.rGain = rGain;
        this.gGain = gGain;
        this.bGain = bGain;
    }
}
