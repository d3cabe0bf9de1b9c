// Stand-in for com.serenegiant.egl.EGLBase of saki4510t libcommon (Apache-2.0, GitHub only, not on Maven Central).
// Only the members the project calls: an EGL14 display + context (GL|ES 3 when asked and available, else 2) that
// makes window surfaces for a Surface/SurfaceTexture and offscreen pbuffer surfaces.
package com.serenegiant.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public class EGLBase {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private static final int EGL_OPENGL_ES3_BIT_KHR = 0x40;

    /** A context another EGLBase may share. */
    public interface IContext {
        EGLContext getContext();
    }

    /** A surface this EGL can draw to. */
    public interface IEglSurface {
        void makeCurrent();

        void swap();

        void release();
    }

    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private int glVersion;

    /**
     * @param maxClientVersion the highest GL|ES version wanted (3 or 2)
     * @param sharedContext    context to share textures with, or null
     */
    public static EGLBase createFrom(int maxClientVersion, IContext sharedContext) {
        return new EGLBase(maxClientVersion, sharedContext);
    }

    private EGLBase(int maxClientVersion, IContext sharedContext) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null;
            throw new RuntimeException("eglInitialize failed");
        }
        EGLContext shared = sharedContext != null && sharedContext.getContext() != null
                ? sharedContext.getContext() : EGL14.EGL_NO_CONTEXT;
        if (maxClientVersion >= 3) {
            createContext(3, shared);
        }
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            createContext(2, shared);
        }
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            release();
            throw new RuntimeException("eglCreateContext failed");
        }
    }

    private void createContext(int version, EGLContext shared) {
        int[] attribs = {
                EGL14.EGL_RENDERABLE_TYPE, version >= 3 ? EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] < 1) {
            return;
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};
        EGLContext created = EGL14.eglCreateContext(display, configs[0], shared, contextAttribs, 0);
        if (created != null && created != EGL14.EGL_NO_CONTEXT && EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
            context = created;
            config = configs[0];
            glVersion = version;
        }
    }

    public boolean isGLES3() {
        return glVersion >= 3;
    }

    /** A window surface on a Surface, SurfaceTexture or SurfaceHolder. */
    public IEglSurface createFromSurface(Object surface) {
        int[] attribs = {EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, attribs, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("createWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return new EglSurface(eglSurface);
    }

    /** An offscreen (pbuffer) surface of this size. */
    public IEglSurface createOffscreen(int width, int height) {
        int[] attribs = {EGL14.EGL_WIDTH, Math.max(width, 1), EGL14.EGL_HEIGHT, Math.max(height, 1), EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, config, attribs, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("createOffscreen failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return new EglSurface(eglSurface);
    }

    /** Unbinds the current surface and context from this thread. */
    private void makeDefault() {
        if (display != null) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
    }

    public void release() {
        if (display == null) {
            return;
        }
        makeDefault();
        if (context != null && context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
        }
        EGL14.eglTerminate(display);
        EGL14.eglReleaseThread();
        context = EGL14.EGL_NO_CONTEXT;
        display = null;
    }

    private final class EglSurface implements IEglSurface {
        private EGLSurface surface;

        EglSurface(EGLSurface surface) {
            this.surface = surface;
        }

        @Override
        public void makeCurrent() {
            if (surface != null && display != null
                    && !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
        }

        @Override
        public void swap() {
            if (surface != null && display != null) {
                EGL14.eglSwapBuffers(display, surface);
            }
        }

        @Override
        public void release() {
            if (surface != null && display != null) {
                makeDefault();
                EGL14.eglDestroySurface(display, surface);
            }
            surface = null;
        }
    }
}
