package com.renvivex.libscreencamera.base;

import android.view.Surface;

/**
 * One output of a {@link SurfaceDrawer}: a Surface to draw into (or, without one, an offscreen buffer of
 * width x height), drawn with a rotation (0/90/180/270) and optionally mirrored while enabled.
 */
public class RenderTarget {
    private Surface surface;
    private int width;
    private int height;
    private int rotation;
    private boolean mirrored;
    private volatile boolean enabled;
    private SurfaceDrawer.DrawListener drawListener;

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Whether the drawer draws this target now. */
    public boolean isDrawable() {
        return enabled;
    }

    public SurfaceDrawer.DrawListener getDrawListener() {
        return drawListener;
    }

    public void setDrawListener(SurfaceDrawer.DrawListener drawListener) {
        this.drawListener = drawListener;
    }
}
