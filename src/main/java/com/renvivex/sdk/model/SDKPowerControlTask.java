/*
 * Pairs an enabled flag with one power-on and one power-off SDKTimeTable. The fields are public
 * and may be null, because SDKTimeTable.newInstance returns null on bad input.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKPowerControlTask implements SDKParsable {
    public boolean isEnabled;
    public SDKTimeTable powerOnTimeTable;
    public SDKTimeTable powerOffTimeTable;

    private SDKPowerControlTask() {
    }

    /**
     * Builds three-line text; a null table prints as the word null.
     */
    @Override
    public String toString() {
        return " ENABLE: " + isEnabled + "\n" +
                "POWER ON: " + powerOnTimeTable +"\n" +
                "POWER OFF: " + powerOffTimeTable;
    }

    /**
     * Defaults to enabled by delegating to the three-argument constructor with true.
     */
    public SDKPowerControlTask(SDKTimeTable powerOnTimeTable, SDKTimeTable powerOffTimeTable) {
        this(true, powerOnTimeTable, powerOffTimeTable);
    }

    public SDKPowerControlTask(boolean isEnabled, SDKTimeTable powerOnTimeTable, SDKTimeTable powerOffTimeTable) {
        this();
        this.isEnabled = isEnabled;
        this.powerOnTimeTable = powerOnTimeTable;
        this.powerOffTimeTable = powerOffTimeTable;
    }
}
