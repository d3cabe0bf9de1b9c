// Stand-in for com.serenegiant.egl.EglTask of saki4510t libcommon (Apache-2.0, GitHub only, not on Maven Central).
// Only the members the project calls: a MessageTask whose thread owns an EGL context with a 1x1 offscreen surface
// made current before onStart; the context is released after onStop.
package com.serenegiant.egl;

import com.serenegiant.utils.MessageTask;

public abstract class EglTask extends MessageTask {
    private EGLBase egl;
    private EGLBase.IEglSurface eglHolder;

    /**
     * @param maxClientVersion highest GL|ES version wanted (see GLUtils.getSupportedGLVersion)
     * @param sharedContext    context to share, or null
     * @param flags            EGL config flags (none used here)
     */
    public EglTask(EGLBase.IContext sharedContext, int flags) {
        this(2, sharedContext, flags);
    }

    public EglTask(int maxClientVersion, EGLBase.IContext sharedContext, int flags) {
        init(flags, maxClientVersion, sharedContext);
    }

    @Override
    protected void onInit(int flags, int maxClientVersion, Object sharedContext) {
        egl = EGLBase.createFrom(maxClientVersion, (EGLBase.IContext) sharedContext);
        eglHolder = egl.createOffscreen(1, 1);
        eglHolder.makeCurrent();
    }

    @Override
    protected void onRelease() {
        if (eglHolder != null) {
            eglHolder.release();
            eglHolder = null;
        }
        if (egl != null) {
            egl.release();
            egl = null;
        }
    }

    public EGLBase getEgl() {
        return egl;
    }

    public boolean isGLES3() {
        return egl != null && egl.isGLES3();
    }

    /** Makes the task's own offscreen surface current (no-op once released). */
    protected void makeCurrent() {
        if (eglHolder != null) {
            eglHolder.makeCurrent();
        }
    }
}
