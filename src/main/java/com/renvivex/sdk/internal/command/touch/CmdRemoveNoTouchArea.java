/*
 * Holds one public int areaId; the empty no-arg constructor is private, so an id must be given.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdRemoveNoTouchArea implements SDKParsable{
    public int areaId;

    private CmdRemoveNoTouchArea() {
    }

    public CmdRemoveNoTouchArea(int areaId) {
        this();
        this.areaId = areaId;
    }
}
