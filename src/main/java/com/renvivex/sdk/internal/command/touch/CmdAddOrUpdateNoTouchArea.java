/*
 * Carries a widget id, a Rect area and a cable-touch flag, all public and set at construction.
 */
package com.renvivex.sdk.internal.command.touch;

import android.graphics.Rect;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdAddOrUpdateNoTouchArea implements SDKParsable{
    public int widgetId;
    public Rect area;
    public boolean isCableTouchEnable;

    private CmdAddOrUpdateNoTouchArea() {
    }

    /**
     * Defaults isCableTouchEnable to false; the Rect is stored by reference, not copied.
     */
    public CmdAddOrUpdateNoTouchArea(int widgetId, Rect area) {
        this(widgetId, area, false);
    }

    public CmdAddOrUpdateNoTouchArea(int widgetId, Rect area, boolean isCableTouchEnable) {
        this();
        this.widgetId = widgetId;
        this.area = area;
        this.isCableTouchEnable = isCableTouchEnable;
    }
}
