/*
 * Value holder for a position given either as x/y coordinates, optionally with an origin Point, or
 * as an index within a count; each constructor fills only its own fields and leaves the rest at 0
 * or null.
 */
package com.renvivex.swstclient.module.base.component.params;

import android.graphics.Point;

public class PositionParams {
    double x;
    double y;
    Point origin;

    int index;
    int count;

    public PositionParams(double x, double y, Point origin) {
        this.x = x;
        this.y = y;
        this.origin = origin;
    }

    /**
     * Overload choice matters: new PositionParams(1, 2) with int literals binds here as index 1 of
     * count 2, while new PositionParams(1.0, 2.0) binds to the x/y constructor.
     */
    public PositionParams(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public PositionParams(Point origin, double y) {
        this.origin = origin;
        this.y = y;
    }

    public PositionParams(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public int getCount() {
        return count;
    }

    public Point getOrigin() {
        return origin;
    }

    public int getIndex() {
        return index;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
