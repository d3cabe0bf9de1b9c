/*
 * Holds one pointer offset, x and y, plus an extra value that MouseOffsetThread fills with a
 * duration. The thread's handler reads only x and y when it builds a move action.
 */
package com.renvivex.swstclient.module.controller.util;

public class MouseOffset {
    double x, y, extra;

    public double getExtra() {
        return extra;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setExtra(double extra) {
        this.extra = extra;
    }

    /**
     * @param x 相对x坐标
     */
    public void setX(double x) {
        this.x = x;
    }

    /**
     * @param y 相对y坐标
     */
    public void setY(double y) {
        this.y = y;
    }

}
