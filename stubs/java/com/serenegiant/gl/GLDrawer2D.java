/*
 * Stand-in for com.serenegiant.gl.GLDrawer2D of saki4510t/libcommon (Apache-2.0; not served by the package
 * registries): draws one texture (external OES or 2D) as a full-viewport quad with a GLES 2 shader program,
 * under a model-view-projection matrix that setMirror flips. Only the members this project calls.
 */
package com.serenegiant.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLDrawer2D {
    public static final int MIRROR_NORMAL = 0;
    public static final int MIRROR_HORIZONTAL = 1;
    public static final int MIRROR_VERTICAL = 2;
    public static final int MIRROR_BOTH = 3;

    private static final float[] VERTICES = {1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f};
    private static final float[] TEXCOORDS = {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute highp vec4 aPosition;\n"
                    + "attribute highp vec4 aTextureCoord;\n"
                    + "varying highp vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "varying highp vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "varying highp vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    private final boolean isOES;
    private final int texTarget;
    private final float[] mvpMatrix = new float[16];
    private final FloatBuffer vertices = toBuffer(VERTICES);
    private final FloatBuffer texCoords = toBuffer(TEXCOORDS);
    private int program;
    private final int uMvp;
    private final int uTex;
    private final int aPosition;
    private final int aTexCoord;

    /** @param isGLES3 the context's version; the GLES 2 program used here runs on both */
    public static GLDrawer2D create(boolean isGLES3, boolean isOES) {
        return new GLDrawer2D(isOES);
    }

    private GLDrawer2D(boolean isOES) {
        this.isOES = isOES;
        this.texTarget = isOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        Matrix.setIdentityM(mvpMatrix, 0);
        program = GLES20.glCreateProgram();
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, isOES ? FRAGMENT_SHADER_OES : FRAGMENT_SHADER_2D);
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        uMvp = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        uTex = GLES20.glGetUniformLocation(program, "uTexMatrix");
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTexCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("shader compile failed: " + log);
        }
        return shader;
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).flip();
        return buffer;
    }

    public boolean isOES() {
        return isOES;
    }

    /** Creates a texture of this drawer's kind on the given unit (GL_TEXTURE0..) with the given min/mag filter. */
    public int initTex(int texUnit, int filterParam) {
        int[] tex = new int[1];
        GLES20.glActiveTexture(texUnit);
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(texTarget, tex[0]);
        GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_MIN_FILTER, filterParam);
        GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_MAG_FILTER, filterParam);
        return tex[0];
    }

    /** Flips the drawing: MIRROR_NORMAL, MIRROR_HORIZONTAL, MIRROR_VERTICAL or MIRROR_BOTH. */
    public void setMirror(int mirror) {
        Matrix.setIdentityM(mvpMatrix, 0);
        float sx = (mirror == MIRROR_HORIZONTAL || mirror == MIRROR_BOTH) ? -1.0f : 1.0f;
        float sy = (mirror == MIRROR_VERTICAL || mirror == MIRROR_BOTH) ? -1.0f : 1.0f;
        Matrix.scaleM(mvpMatrix, 0, sx, sy, 1.0f);
    }

    /** Draws the texture into the current viewport; texMatrix (from texOffset) transforms its coordinates. */
    public void draw(int texUnit, int texId, float[] texMatrix, int texOffset) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(uMvp, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(uTex, 1, false, texMatrix, texOffset);
        GLES20.glActiveTexture(texUnit);
        GLES20.glBindTexture(texTarget, texId);
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTexCoord);
        GLES20.glBindTexture(texTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program > 0) {
            GLES20.glDeleteProgram(program);
        }
        program = 0;
    }
}
