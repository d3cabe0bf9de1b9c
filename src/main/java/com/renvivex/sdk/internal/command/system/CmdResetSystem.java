/*
 * Payload with one clearData flag, chosen at construction and read through isClearData; the
 * private constructor leaves it false until the public one sets it.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdResetSystem implements SDKParsable {
    private boolean clearData;

    private CmdResetSystem() {
    }

    public CmdResetSystem(boolean clearData) {
        this();
        this.clearData = clearData;
    }

    public boolean isClearData() {
        return clearData;
    }

    public void setClearData(boolean clearData) {
        this.clearData = clearData;
    }
}
