/*
 * Carries one pointer event as an int action code with float x and y positions. The action is
 * meant to be compared with the ACTION_ constants, but the setters and constructors accept any
 * int.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKMotionEvent implements SDKParsable {

    //判断是否为移动事件
    public static final int ACTION_MOVE = 3;
    //判断是否为按下事件
    public static final int ACTION_DOWN = 3;
    //判断是否为抬起事件
    public static final int ACTION_UP = 2;

    /**
     * Zero when the object is built with the no-argument constructor.
     */
    private int action;

    private float x;

    private float y;

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public SDKMotionEvent() {
    }

    public SDKMotionEvent(int action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
