/*
 * Contract for handing display-view touch events to a controller and telling it the bounds those
 * coordinates map within.
 */
package com.renvivex.swstclient.module.desktop.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {
    void onTouch(View view, MotionEvent event);

    void handleTouchEvent(View view, MotionEvent motionEvent, int screenIndex);
    /**
     * 设置触摸事件的展示范围
     * @param bounds 展示范围
     */
    void setDisplayBounds(Rect bounds);
}
