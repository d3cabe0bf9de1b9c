/*
 * Wraps whether the screen is on as a response; the flag is set by the constructor and can be
 * changed through setOn.
 */
package com.renvivex.sdk.internal.response.power;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespIsScreenOn implements SDKParsable {

    private boolean on;

    private RespIsScreenOn() {
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public RespIsScreenOn(boolean on) {
        this();
        this.on = on;
    }
}
