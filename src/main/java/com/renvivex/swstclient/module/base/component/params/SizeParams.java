/*
 * Mutable holder for a width, height and rotation; nothing is validated, so the values are exactly
 * what the caller set, defaulting to 0.
 */
package com.renvivex.swstclient.module.base.component.params;

public class SizeParams {
    private int width;
    private int height;
    private int rotation;

    public int getRotation() {
        return rotation;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
