// Stand-in for com.serenegiant.gl.GLDrawer2D of saki4510t libcommon (Apache-2.0, GitHub only, not on Maven Central).
// Only the members the project calls: draws a texture (external OES or 2D) over the whole current surface with a
// GL|ES 2 shader, applying the texture matrix given to draw() and its own model-view-projection matrix.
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
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute highp vec4 aPosition;\n"
            + "attribute highp vec4 aTextureCoord;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";
    private static final String FRAGMENT_SHADER_2D = "precision mediump float;\n"
            + "uniform sampler2D sTexture;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /** Whether the drawer samples an external OES texture (else a 2D texture). */
    public final boolean isOES;
    private final int texTarget;
    private final float[] mvpMatrix = new float[16];
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private int program;
    private final int muMVPMatrixLoc;
    private final int muTexMatrixLoc;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;

    public static GLDrawer2D create(boolean isGLES3, boolean isOES) {
        return new GLDrawer2D(isOES);
    }

    private GLDrawer2D(boolean isOES) {
        this.isOES = isOES;
        texTarget = isOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        vertices = asBuffer(VERTICES);
        texCoords = asBuffer(TEXCOORDS);
        Matrix.setIdentityM(mvpMatrix, 0);
        program = loadProgram(VERTEX_SHADER, isOES ? FRAGMENT_SHADER_OES : FRAGMENT_SHADER_2D);
        muMVPMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        maPositionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    private static FloatBuffer asBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).flip();
        return buffer;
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

    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("program link failed: " + log);
        }
        return program;
    }

    /** Makes a texture for this drawer on the given texture unit; returns its name. */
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

    /** Sets the model-view-projection matrix to identity flipped as asked (MIRROR_*). */
    public void setMirror(int mirror) {
        Matrix.setIdentityM(mvpMatrix, 0);
        if (mirror == MIRROR_HORIZONTAL || mirror == MIRROR_BOTH) {
            Matrix.scaleM(mvpMatrix, 0, -1f, 1f, 1f);
        }
        if (mirror == MIRROR_VERTICAL || mirror == MIRROR_BOTH) {
            Matrix.scaleM(mvpMatrix, 0, 1f, -1f, 1f);
        }
    }

    /** The drawer's own model-view-projection matrix (live: changes apply to the next draw). */
    public float[] getMvpMatrix() {
        return mvpMatrix;
    }

    public void draw(int texUnit, int texId, float[] texMatrix, int texOffset) {
        if (program <= 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(texUnit);
        GLES20.glBindTexture(texTarget, texId);
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, texOffset);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(texTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program > 0) {
            GLES20.glDeleteProgram(program);
        }
        program = -1;
    }
}
