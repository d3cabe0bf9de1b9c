/*
 * Stand-in for com.serenegiant.egl.EGLBase of saki4510t/libcommon (Apache-2.0; not served by the package
 * registries): one EGL14 display, config and context (GLES 3 when the device has it, else GLES 2), and the
 * window or offscreen surfaces drawn with it. Only the members this project calls.
 */
package com.serenegiant.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public class EGLBase {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /** A context other EGLBase instances may share textures with. */
    public interface IContext {
        EGLContext getEGLContext();
    }

    /** A surface of this EGL to draw into. */
    public interface IEglSurface {
        void makeCurrent();

        void swap();

        void release();
    }

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLConfig config;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private int glVersion;

    public EGLBase(int maxClientVersion, IContext sharedContext) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        EGLContext shared = sharedContext != null ? sharedContext.getEGLContext() : EGL14.EGL_NO_CONTEXT;
        int first = maxClientVersion >= 3 || maxClientVersion == 0 ? 3 : 2;
        for (int v = first; v >= 2 && context == EGL14.EGL_NO_CONTEXT; v--) {
            EGLConfig cfg = chooseConfig(v);
            if (cfg == null) {
                continue;
            }
            int[] attrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, v, EGL14.EGL_NONE};
            EGLContext ctx = EGL14.eglCreateContext(display, cfg, shared, attrs, 0);
            if (ctx != null && ctx != EGL14.EGL_NO_CONTEXT && EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                config = cfg;
                context = ctx;
                glVersion = v;
            }
        }
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed");
        }
    }

    private EGLConfig chooseConfig(int version) {
        int renderable = version >= 3 ? 0x40 /* EGL_OPENGL_ES3_BIT_KHR */ : EGL14.EGL_OPENGL_ES2_BIT;
        int[] attrs = {
                EGL14.EGL_RENDERABLE_TYPE, renderable,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attrs, 0, configs, 0, 1, count, 0) || count[0] <= 0) {
            return null;
        }
        return configs[0];
    }

    public int getGlVersion() {
        return glVersion;
    }

    public IContext getContext() {
        final EGLContext ctx = context;
        return () -> ctx;
    }

    /** A window surface on a Surface, SurfaceTexture or SurfaceHolder. */
    public IEglSurface createFromSurface(Object surface) {
        int[] attrs = {EGL14.EGL_NONE};
        EGLSurface s = EGL14.eglCreateWindowSurface(display, config, surface, attrs, 0);
        if (s == null || s == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed: " + EGL14.eglGetError());
        }
        return new Surface(s);
    }

    /** A pbuffer of the given size (the task's own current surface). */
    public IEglSurface createOffscreen(int width, int height) {
        int[] attrs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        EGLSurface s = EGL14.eglCreatePbufferSurface(display, config, attrs, 0);
        if (s == null || s == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreatePbufferSurface failed: " + EGL14.eglGetError());
        }
        return new Surface(s);
    }

    /** Unbinds any surface from this thread. */
    public void makeDefault() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            makeDefault();
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }

    private final class Surface implements IEglSurface {
        private EGLSurface surface;

        Surface(EGLSurface surface) {
            this.surface = surface;
        }

        @Override
        public void makeCurrent() {
            EGL14.eglMakeCurrent(display, surface, surface, context);
        }

        @Override
        public void swap() {
            EGL14.eglSwapBuffers(display, surface);
        }

        @Override
        public void release() {
            if (surface != EGL14.EGL_NO_SURFACE) {
                makeDefault();
                EGL14.eglDestroySurface(display, surface);
            }
            surface = EGL14.EGL_NO_SURFACE;
        }
    }
}
