/*
 * Mutable holder for screen settings kept as one unit: width and height in pixels, orientation,
 * desired frame rate, whether to keep sending, and whether the request is a resolution change;
 * every field starts at 0 or false.
 */
package com.renvivex.swstclient.module.base.component.params;

public class ScreenParams {
    /**
     * Both start at 0, so 0 here means no setter has been called yet.
     */
    private int screenWidth, screenHeight;
    private int orientation;
    private int desireFps;
    private boolean keepSending;
    /** The receiver asks for a new resolution (old protocol, version < 67), not new encode parameters. */
    private boolean resolutionChange;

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

    public boolean isResolutionChange() {
        return resolutionChange;
    }

    public void setDesireFps(int desireFps) {
        this.desireFps = desireFps;
    }

    public void setKeepSending(boolean keepSending) {
        this.keepSending = keepSending;
    }

    public void setResolutionChange(boolean resolutionChange) {
        this.resolutionChange = resolutionChange;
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
        // resolutionChange is not printed, so two instances that differ only in that flag produce
        // the same text.
        return "ScreenParams{" +
                "screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", orientation=" + orientation +
                ", desireFps=" + desireFps +
                ", keepSending=" + keepSending +
                '}';
    }
}
