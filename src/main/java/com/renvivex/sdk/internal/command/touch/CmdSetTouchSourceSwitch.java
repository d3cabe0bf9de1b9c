/*
 * Holds one toAndroid flag, readable through isToAndroid and changeable through setToAndroid;
 * outside code must supply it at construction.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetTouchSourceSwitch implements SDKParsable {
    private boolean toAndroid;

    private CmdSetTouchSourceSwitch() {
    }

    public boolean isToAndroid() {
        return toAndroid;
    }

    public void setToAndroid(boolean toAndroid) {
        this.toAndroid = toAndroid;
    }

    /**
     * Assigns the flag directly; the empty private constructor would add nothing if chained.
     */
    public CmdSetTouchSourceSwitch(boolean toAndroid) {
        this.toAndroid = toAndroid;
    }
}
