/*
 * Renders frames that arrive on a SurfaceTexture onto a main EGL surface and, when the listener
 * allows, onto a second mirror surface, with GL work run on the EglTask thread. Producers write
 * into getSurfaceTexture(), and each available frame queues FrameDrawRunnable. That runnable
 * latches the image, draws it letterboxed into the main surface, then gates the mirror draw on the
 * listener. Zoom and pan state (scale, offsetX, offsetY) becomes a viewport through fitToView and
 * clampTransform, which also writes clamped offsets back. Surfaces, frame size and view size are
 * applied through queued events so they change between draws.
 */
package com.renvivex.swstclient.module.desktop.mirroring;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.renvivex.log.loglib.Logger;
import com.serenegiant.egl.EGLBase;
import com.serenegiant.egl.EglTask;
import com.serenegiant.gl.GLDrawer2D;
import com.serenegiant.utils.MessageTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class SurfaceDrawTask extends EglTask {
    private static final String TAG = "SurfaceDrawTask";

    private DrawTaskListener drawListener;
    private GLDrawer2D drawer;
    private SurfaceTexture surfaceTexture;
    private int textureId;

    private EGLBase.IEglSurface mainEglSurface;
    private EGLBase.IEglSurface mirrorEglSurface;
    private int rotation;
    private int mirrorRotation;
    private final float[] texMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    // Viewport of the frame inside the view
    private int drawX;
    private int drawY;
    private int drawWidth;
    private int drawHeight;
    /**
     * Zoom factor applied around the view centre in clampTransform; 1.0 means plain fit-to-view.
     */
    private float scale = 1.0f;
    // distance moved from initial-position
    private int offsetX = 0;
    private int offsetY = 0;

    private int viewWidth;
    private int viewHeight;
    private int frameWidth;
    private int frameHeight;

    private float clearRed;
    private float clearGreen;
    private float clearBlue;

    /**
     * Set when a new texture image is latched and cleared once the listener reports ready, so each
     * latched frame reaches the mirror surface at most once.
     */
    private boolean frameReady;
    /**
     * Read and cleared by FrameDrawRunnable, so several queued draw requests cause only one latch
     * and one main draw.
     */
    private boolean redrawRequested;

    private final Matrix transformMatrix = new Matrix();
    private final RectF sourceRect = new RectF();
    private final RectF transformedRect = new RectF();

    /**
     * Callbacks run on the draw thread: onStart after the texture exists, isReady gates the mirror
     * draw, onDraw precedes it, and onStop follows resource release.
     */
    public interface DrawTaskListener {
        void onStart();
        void onStop();
        boolean isReady();
        void onDraw();
    }

    /**
     * Frame callbacks may arrive off the draw thread, so the flag is set inside a queued event
     * instead of directly.
     */
    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    redrawRequested = true;
                    requestDraw();
                }
            });
        }
    };

    private FrameDrawRunnable drawRunnable = new FrameDrawRunnable();

    private class FrameDrawRunnable implements Runnable {

        @Override
        public void run() {
            boolean draw = redrawRequested;
            redrawRequested = false;
            if (draw) {
                // updateTexImage must run where the GL context is current; getTransformMatrix then
                // returns the matrix for that latched image.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(texMatrix);
                frameReady = true;

                if (mainEglSurface != null) {
                    drawFrame(mainEglSurface, rotation, false);
                }
            }

            // A latched frame waits here until the listener is ready, so a frame can reach the
            // main surface before the mirror surface gets it.
            if (drawListener != null && frameReady && drawListener.isReady()) {
                frameReady = false;

                if (drawListener != null) {
                    drawListener.onDraw();
                }

                if (mirrorEglSurface != null) {
                    drawFrame(mirrorEglSurface, mirrorRotation, true);
                }
            }

            // Leaves the task's own surface current and cleared, so the context is not left bound
            // to the main or mirror window.
            makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glFlush();
        }
    }

    /**
     * Scales the fitted rect about the view centre, shifts it, then pulls it back so no gap shows
     * on an axis the content overflows, writing corrected offsets back. Example: view 1000x600,
     * fitted rect (0,19)-(1000,581), scale 2 gives (-500,-262)-(1500,862). With offsetX 600, left
     * becomes 100, so offsetX drops to 500 and drawX to 0. An axis smaller than the view is
     * centred and its offset zeroed. Y is translated by -offsetY, so Y corrections add instead of
     * subtract.
     */
    private void clampTransform() {
        transformMatrix.reset();
        transformMatrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
        transformMatrix.postTranslate(offsetX, -offsetY);
        sourceRect.set(drawX, drawY, drawX + drawWidth, drawY + drawHeight);
        transformMatrix.mapRect(transformedRect, sourceRect);
        drawX = (int) transformedRect.left;
        drawY = (int) transformedRect.top;
        drawWidth = (int) transformedRect.width();
        drawHeight = (int) transformedRect.height();
        if (viewWidth > drawWidth) {
            drawX = (viewWidth - drawWidth) / 2;
            offsetX = 0;
        } else {
            if (drawX > 0) {
                offsetX = offsetX - drawX;
                drawX = 0;
            } else if (drawX + drawWidth < viewWidth) {
                offsetX = offsetX - (drawX + drawWidth - viewWidth);
                drawX = viewWidth - drawWidth;
            }
        }
        if (viewHeight > drawHeight) {
            drawY = (viewHeight - drawHeight) / 2;
            offsetY = 0;
        } else {
            if (drawY > 0) {
                offsetY = offsetY + drawY;
                drawY = 0;
            } else if (drawY + drawHeight < viewHeight) {
                offsetY = offsetY + (drawY + drawHeight - viewHeight);
                drawY = viewHeight - drawHeight;
            }
        }
    }

    /**
     * The view size also becomes the SurfaceTexture's default buffer size in onStart.
     */
    public SurfaceDrawTask(EGLBase.IContext sharedContext, final int maxClientVersion, final int viewWidth, final int viewHeight) {
        super(sharedContext, maxClientVersion);

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * Rotation is stored at once; the EGL surface is created on the draw thread.
     */
    public void setMainSurface(final Surface surface, final int rotation, final float mirrorAspectRatio) {
        this.rotation = rotation;
        queueEvent(() -> createMainEglSurface(surface));
    }

    public void setMirrorSurface(final Surface surface, final int rotation) {
        this.mirrorRotation = rotation;
        queueEvent(() -> createMirrorEglSurface(surface));
    }

    /**
     * Takes effect on the next draw, where fitToView recomputes the viewport from the frame size
     * so scales are not compounded.
     */
    public void setScale(float scale) {
        this.scale = scale;
        redrawRequested = true;
        requestDraw();
    }

    public void resetTransform() {
        scale = 1.0f;
        offsetX = 0;
        offsetY = 0;
        redrawRequested = true;
        requestDraw();
    }

    /**
     * Only RGB is kept; drawFrame always clears with alpha 1.0.
     */
    public void setClearColor(int backgroundColor) {
        clearRed = Color.red(backgroundColor) / 255f;
        clearGreen = Color.green(backgroundColor) / 255f;
        clearBlue = Color.blue(backgroundColor) / 255f;
    }

    /**
     * Compound assignment truncates to int, so offsetX 10 plus x 2.7 becomes 12.
     */
    public void offsetBy(float x, float y) {
        offsetX += x;
        offsetY += y;
        redrawRequested = true;
        requestDraw();
    }

    /**
     * Blocks up to one second for the resize and immediate draw, then queues another redraw.
     */
    public void resizeViewAndRedraw(final int viewWidth, final int viewHeight) {
        runOnDrawThreadAndWait(() -> resizeView(viewWidth, viewHeight));
        queueEvent(() -> redraw());
    }

    public void setDrawListener(DrawTaskListener listener) {
        this.drawListener = listener;
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        queueEvent(() -> applyFrameSize(frameWidth, frameHeight));
    }

    public void requestDraw() {
        queueEvent(drawRunnable);
    }

    /**
     * Returns the offsets as last clamped by clampTransform, not necessarily the raw sums passed
     * to offsetBy.
     */
    public PointF getOffset() {
        return new PointF(offsetX, offsetY);
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public float getScale() {
        return scale;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Logs the error and releases GL resources through onStop.
     */
    @Override
    protected boolean onError(Throwable e) {
        Logger.errorThrowable(TAG, "drawer task error: ", e);
        onStop();
        return true;
    }

    /**
     * Creates the drawer, an external texture on unit 0 and the SurfaceTexture bound to it, then
     * forces a first draw.
     */
    @Override
    protected void onStart() {
        Logger.info(TAG, "draw task on start");
        drawer = GLDrawer2D.create(true, true);
        textureId = drawer.initTex(GLES20.GL_TEXTURE0, GLES20.GL_LINEAR);

        drawer.setMirror(2);

        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setDefaultBufferSize(viewWidth, viewHeight);
        surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);

        if (drawListener != null) {
            drawListener.onStart();
        }

        redrawRequested = true;
        requestDraw();
    }

    /**
     * makeCurrent comes first so the GL objects are deleted with the task's context current.
     */
    @Override
    protected void onStop() {
        Logger.info(TAG, "draw task on stop");
        makeCurrent();
        releaseResources();

        if (drawListener != null) {
            drawListener.onStop();
        }
    }

    /**
     * No custom requests are handled; drawing is driven only by queued runnables.
     */
    @Override
    protected Object processRequest(int i, int i1, int i2, Object obj) throws MessageTask.TaskBreak {
        return null;
    }

    /**
     * Copies the texture matrix so rotation does not alter the stored one for later surfaces.
     */
    private void drawFrame(EGLBase.IEglSurface eglSurface, int rotation, boolean skipViewportUpdate) {
        eglSurface.makeCurrent();
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        System.arraycopy(texMatrix, 0, mvpMatrix, 0, texMatrix.length);
        // Only 270 is handled; other rotations draw with the texture matrix unchanged.
        if (rotation == 270) {
            android.opengl.Matrix.rotateM(mvpMatrix, 0, rotation, 0, 0, -1);
            android.opengl.Matrix.translateM(mvpMatrix, 0, 0, -1, 0);
        }
        // The mirror pass skips this and keeps the viewport last set by a main draw.
        if (!skipViewportUpdate) {
            fitToView(frameWidth, frameHeight);
            GLES20.glViewport(drawX, drawY, drawWidth, drawHeight);
        }
        drawer.draw(GLES20.GL_TEXTURE0, textureId, mvpMatrix, 0);
        eglSurface.swap();
    }

    /**
     * Example: view 1000x600 and frame 1920x1080 give fitScale 0.5208, a 1000x562 rect, and drawX
     * 0, drawY 19, before clampTransform applies zoom and pan.
     */
    private void fitToView(int width, int height) {
        float scaleX = viewWidth / (float) width;
        float scaleY = viewHeight / (float) height;
        float fitScale = Math.min(scaleX, scaleY);

        drawWidth = (int) (width * fitScale);
        drawHeight = (int) (height * fitScale);
        drawX = (viewWidth - drawWidth) / 2;
        drawY = (viewHeight - drawHeight) / 2;
        clampTransform();
    }

    /**
     * Releases any previous main surface; a null surface leaves none, so the main draw is skipped.
     */
    private void createMainEglSurface(Surface surface) {
        if (mainEglSurface != null) {
            mainEglSurface.release();
        }

        if (surface == null) {
            mainEglSurface = null;
        } else {
            mainEglSurface = getEgl().createFromSurface(surface);
        }
    }

    private void createMirrorEglSurface(Surface surface) {
        mirrorEglSurface = getEgl().createFromSurface(surface);
    }

    /**
     * Clears the flag under the lock so a waiter that checks it before waiting cannot miss the
     * notify.
     */
    private static void runAndNotify(Runnable runnable, Object lock, AtomicBoolean waiting) {
        runnable.run();
        synchronized (lock) {
            waiting.set(false);
            lock.notifyAll();
        }
    }

    /**
     * Waits at most 1000 ms and returns even if the runnable has not run; if it already finished,
     * the flag check skips the wait.
     */
    private void runOnDrawThreadAndWait(Runnable runnable) {
        final Object lock = new Object();
        final AtomicBoolean waiting = new AtomicBoolean(true);

        queueEvent(() -> runAndNotify(runnable, lock, waiting));

        synchronized (lock) {
            try {
                if (waiting.get()) {
                    lock.wait(1000);
                }
            } catch (InterruptedException e) {
                Logger.errorThrowable(TAG, "catch InterruptedException: ", e);
            }
        }
    }

    private void releaseResources() {
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }

        if (surfaceTexture != null) {
            // The listener is detached first so no frame callback queues work after release.
            surfaceTexture.setOnFrameAvailableListener(null, null);
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (mirrorEglSurface != null) {
            mirrorEglSurface.release();
            mirrorEglSurface = null;
        }

        if (mainEglSurface != null) {
            mainEglSurface.release();
            mainEglSurface = null;
        }

        // These are cleared last, after all GL objects are released.
        frameAvailableListener = null;
        drawRunnable = null;
    }

    /**
     * resetTransform restores scale 1 and zero offsets so a new frame size starts fitted and
     * centred.
     */
    private void applyFrameSize(final int width, final int height) {
        frameWidth = width;
        frameHeight = height;
        Log.e("test", "updateFrameTransform: " + drawX + ", " + drawY + ", " + drawWidth + ", " + drawHeight);
        resetTransform();
    }

    private void resizeView(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (mainEglSurface != null) {
            drawFrame(mainEglSurface, rotation, false);
        }
    }

    private void redraw() {
        if (mainEglSurface != null) {
            drawFrame(mainEglSurface, rotation, false);
        }
    }

}
