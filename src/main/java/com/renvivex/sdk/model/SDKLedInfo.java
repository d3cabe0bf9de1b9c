/*
 * Holds an LED status paired with an int period and is marked SDKParsable; values come from the
 * constructors or setters and are read back unchanged.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKLedInfo implements SDKParsable {
    private SDKLedStatus ledStatus;
    private int period;

    public SDKLedInfo() {
    }

    public SDKLedStatus getLedStatus() {
        return ledStatus;
    }

    public int getPeriod() {
        return period;
    }

    public void setLedStatus(SDKLedStatus ledStatus) {
        this.ledStatus = ledStatus;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Leaves the period at 0, the same value the no-argument constructor leaves.
     */
    public SDKLedInfo(SDKLedStatus ledStatus) {
        this(ledStatus, 0);
    }

    public SDKLedInfo(SDKLedStatus ledStatus, int period) {
        this.ledStatus = ledStatus;
        this.period = period;
    }
}
