package com.renvivex.libscreencamera.base;

import android.os.SystemClock;

/**
 * A render target feeding an encoder (or an offscreen buffer), drawn at most frameRate times a second
 * (0 = every frame the drawer draws). A task that does not repeat is drawn once, then disables itself.
 */
public class EncodeTask extends RenderTarget {
    private int frameRate;
    private boolean repeat = true;
    private long lastDrawMs;

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /** Listener told before and after each draw of this task (and of skipped draws). */
    public void setListener(SurfaceDrawer.DrawListener listener) {
        setDrawListener(listener);
    }

    @Override
    public boolean isDrawable() {
        if (!isEnabled()) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (frameRate > 0 && lastDrawMs != 0 && now - lastDrawMs < 1000L / frameRate) {
            return false;
        }
        lastDrawMs = now;
        if (!repeat) {
            setEnabled(false);
        }
        return true;
    }

    public String describe() {
        return "EncodeTask{surface=" + getSurface() + ", size=" + getWidth() + "x" + getHeight()
                + ", enabled=" + isEnabled() + ", frameRate=" + frameRate + ", repeat=" + repeat + "}";
    }
}
