/*
 * Plain holder for one touch report: the touch coordinates plus the point list decoded from the
 * service's string, filled through setters by the manager and read by a listener.
 */
package com.renvivex.sdk.touch;

import android.graphics.Point;

import java.util.List;

public class TouchData {

    private int touchX;
    private int touchY;
    private List<Point> points;

    public int getTouchY() {
        return touchY;
    }

    public List<Point> getPoints() {
        return points;
    }

    public int getTouchX() {
        return touchX;
    }

    public void setTouchY(int y) {
        this.touchY = y;
    }

    public void setPoints(List<Point> p) {
        this.points = p;
    }

    public void setTouchX(int y) {
        this.touchX = y;
    }
}
