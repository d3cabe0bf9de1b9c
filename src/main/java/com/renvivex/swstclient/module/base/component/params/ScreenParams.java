package com.renvivex.swstclient.module.base.component.params;

public class ScreenParams {
    private int screenWidth, screenHeight;
    private int orientation;
    private int desireFps;
    private boolean keepSending;
    private boolean active;

    public int getDesireFps() {
        return desireFps;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public boolean isKeepSending() {
        return keepSending;
    }

    public boolean isActive() {
        return active;
    }

    public void setDesireFps(int desireFps) {
        this.desireFps = desireFps;
    }

    public void setKeepSending(boolean keepSending) {
        this.keepSending = keepSending;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    @Override
    public String toString() {
        return "ScreenParams{" +
                "screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", orientation=" + orientation +
                ", desireFps=" + desireFps +
                ", keepSending=" + keepSending +
                '}';
    }
}
