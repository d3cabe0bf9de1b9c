/*
 * Stand-in for com.serenegiant.egl.EglTask of saki4510t/libcommon (Apache-2.0; not served by the package
 * registries): a MessageTask whose thread owns an EGL context, made current on a small offscreen surface
 * when the task starts. Only the members this project calls.
 */
package com.serenegiant.egl;

import com.serenegiant.utils.MessageTask;

public abstract class EglTask extends MessageTask {
    private final int maxClientVersion;
    private final EGLBase.IContext sharedContext;
    private EGLBase egl;
    private EGLBase.IEglSurface offscreen;

    /** @param flags unused by this stand-in (libcommon: depth/stencil/recordable bits) */
    public EglTask(EGLBase.IContext sharedContext, int flags) {
        this(3, sharedContext, flags);
    }

    public EglTask(int maxClientVersion, EGLBase.IContext sharedContext, int flags) {
        this.maxClientVersion = maxClientVersion;
        this.sharedContext = sharedContext;
    }

    @Override
    protected void onInit() {
        egl = new EGLBase(maxClientVersion, sharedContext);
        offscreen = egl.createOffscreen(1, 1);
        offscreen.makeCurrent();
    }

    @Override
    protected void onRelease() {
        if (offscreen != null) {
            offscreen.release();
            offscreen = null;
        }
        if (egl != null) {
            egl.release();
            egl = null;
        }
    }

    public EGLBase getEgl() {
        return egl;
    }

    /** Makes the task's own offscreen surface current again (after drawing into another surface). */
    public void makeCurrent() {
        if (offscreen != null) {
            offscreen.makeCurrent();
        }
    }
}
