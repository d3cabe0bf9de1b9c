/*
 * Converts dp to pixels using the display metrics of the AppContext context, which must be set
 * before either call.
 */
package com.renvivex.swstclient.module.base.util;

import android.util.TypedValue;

import app.AppContext;

public final class DimensionUtils {
    private DimensionUtils() {}

    /** 根据dp值，获取当前设备屏幕下的px值 */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                AppContext.getInstance().getContext().getResources().getDisplayMetrics());
    }

    /**
     * The result is truncated: 3 dp at density 1.5 gives 4.5, which returns 4.
     */
    public static int dpToPxInt(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                AppContext.getInstance().getContext().getResources().getDisplayMetrics());
    }
}
