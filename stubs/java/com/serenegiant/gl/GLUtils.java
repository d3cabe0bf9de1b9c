// Stand-in for com.serenegiant.gl.GLUtils of saki4510t libcommon (Apache-2.0, GitHub only, not on Maven Central).
// Only the member the project calls: the highest GL|ES version (3 or 2) an EGL context can be made for.
package com.serenegiant.gl;

import com.serenegiant.egl.EGLBase;

public final class GLUtils {
    private static int supportedGLVersion;

    private GLUtils() {
    }

    public static synchronized int getSupportedGLVersion() {
        if (supportedGLVersion < 2) {
            EGLBase egl = EGLBase.createFrom(3, null);
            supportedGLVersion = egl.isGLES3() ? 3 : 2;
            egl.release();
        }
        return supportedGLVersion;
    }
}
