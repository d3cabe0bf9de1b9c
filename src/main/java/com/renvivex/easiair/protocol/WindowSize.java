package com.renvivex.easiair.protocol;

/**
 * Screen size of a window (resolution changes, remote desktop request).
 */
public class WindowSize extends Message {
    protected int screenWidth;
    protected int screenHeight;

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
