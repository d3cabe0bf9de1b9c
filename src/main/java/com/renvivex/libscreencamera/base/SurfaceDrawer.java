/*
 * Runs an OpenGL task that owns one external texture and its SurfaceTexture, and copies each new
 * frame into every registered render target. onStart creates the texture, the SurfaceTexture and a
 * handler thread, then queues the draw task. That task sleeps for the frame interval, pulls the
 * latest image, draws it to each target with the target's rotation and mirroring, and queues
 * itself again as a MSG_DRAW request. Targets are added and removed as task events, so the target
 * map changes on the task thread alongside drawing. releaseSelf frees all targets and then the
 * task; onStop frees the GL resources, notifies the drawer listener and quits the handler thread.
 */
package com.renvivex.libscreencamera.base;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.renvivex.libscreencamera.utils.LogDispatcher;
import com.renvivex.log.loglib.Logger;
import com.serenegiant.egl.EGLBase;
import com.serenegiant.egl.EglTask;
import com.serenegiant.gl.GLDrawer2D;
import com.serenegiant.gl.GLUtils;
import com.serenegiant.utils.MessageTask;

import com.renvivex.libscreencamera.base.RenderTarget;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SurfaceDrawer extends EglTask {

    private final static String TAG = "com.renvivex.libscreencamera." + SurfaceDrawer.class.getSimpleName();

    /**
     * Passed to removeRequest in releaseSelf to drop pending requests of every kind.
     */
    private static final int MSG_ALL = -1;
    /**
     * Request code whose Runnable argument processRequest runs; the draw loop uses it to queue
     * itself again.
     */
    private static final int MSG_DRAW = 0x123;

    /**
     * Maps each target to the EGL surface it is drawn through; map keys are unique, so a target is
     * added only once.
     */
    private HashMap<RenderTarget, EGLBase.IEglSurface> targets; // 输出Surface对应的渲染目标
    private SurfaceTexture surfaceTexture;    // 平台相关的TextureExternalOES
    private int textureId;      // TextureExternalOES对象的索引
    private final float[] texMatrix = new float[16]; //变换矩阵
    private final float[] mvpMatrix = new float[16];//mvp矩阵
    private Handler drawHandler;        // 绘图的Handler
    private HandlerThread drawThread;   // 绘图的线程
    /**
     * Milliseconds to sleep before each frame. At 30 fps, 1000/30 truncates to 33, and subtracting
     * 3 gives 30.
     */
    private long drawInterval;              // 绘制时间间隔，主要是为了控制绘制帧率
    /**
     * One-off extra delay: the next frame sleeps the larger of this value and drawInterval, and
     * then this value goes back to zero.
     */
    private long dropFrameMs = 0;
    private GLDrawer2D glDrawer;
    private int width;
    private int height;
    private DrawerListener drawerListener;

    public interface DrawerListener{
        void onStart();
        void onStop();
        void onDrawerError(int code, String message);
    }

    public interface DrawListener{
        void onBeforeDraw(RenderTarget target);
        void onAfterDraw(RenderTarget target);
        void onSkipDraw();
    }

    /**
     * 创建一个通用的绘图任务
     */
    public SurfaceDrawer(int width, int height, int desiredFps) {
        super(GLUtils.getSupportedGLVersion(), null, 0);
        initDrawer(width, height, desiredFps);
    }

    private void initDrawer(int width, int height, int desiredFps) {
        LogDispatcher.dispatch(TAG, "initSurfaceDrawTask:" + width +" height:"+ height+ " desiredFps:"+ desiredFps);
        targets = new HashMap<>();
        this.width = width;
        this.height = height;
        drawInterval = (long) (1000f / desiredFps) - 3;
    }

    private Runnable drawTask = new Runnable() {
        @Override public void run() {
            // Example: a dropFrameMs of 100 with a 30 ms interval sleeps 100 ms once, and the
            // following frame sleeps 30 ms again.
            long interval = drawInterval;
            if (dropFrameMs > 0) {
                interval = Math.max(dropFrameMs, drawInterval);
                dropFrameMs = 0;
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 把最新的图像帧数据从BufferQueue中取出来。
            surfaceTexture.updateTexImage();
            // 取得纹理变换矩阵，用于正确采样纹理坐标。
            surfaceTexture.getTransformMatrix(texMatrix);
            // Each target decides through isDrawable whether it gets this frame; for a skipped
            // target, only its own listener's onSkipDraw is called.
            for (RenderTarget target : targets.keySet()) {
                DrawListener listener = target.getDrawListener();
                boolean drawable = target.isDrawable();
                if (drawable) {
                    if (listener != null) {
                        listener.onBeforeDraw(target);
                    }
                    drawToTarget(target);
                    if (listener != null) {
                        listener.onAfterDraw(target);
                    }
                } else {
                    if (listener != null) {
                        listener.onSkipDraw();
                    }
                }
            }
            // Makes the task's own EGL context current again after drawing to the target surfaces,
            // then clears and flushes it.
            makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glFlush();
            // Inside this Runnable, this refers to the draw task itself, so each pass queues the
            // next one and the loop keeps going until its requests are removed.
            offer(MSG_DRAW, this);
        }
    };

    private void drawToTarget(RenderTarget target) {
        int rotation = target.getRotation();
        // A target with any other rotation gets no frame this pass.
        if (!isValidRotation(rotation)) {
            return;
        }
        EGLBase.IEglSurface eglSurface = targets.get(target);
        // 画图之前一定需要调用这个方法，不然OpenGLES都不知道要画到哪里
        eglSurface.makeCurrent();
        // 清屏,避免渲染残留，导致页面上还能看到之前渲染的视频图片
        if (glDrawer.isOES) {
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else {
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        // Starts from the SurfaceTexture transform each time so that rotations applied for earlier
        // targets do not pile up.
        System.arraycopy(texMatrix, 0, mvpMatrix, 0, texMatrix.length);
        // rotateM turns about the negative z axis. applyRotation then adds a translation; because
        // translateM post-multiplies, the shift is applied to a coordinate before the turn.
        Matrix.rotateM(mvpMatrix, 0, rotation, 0, 0, -1);
        if (target.isMirrored()) {
            // Flips the drawer's own matrix in y before drawing. The same scale after swap cancels
            // it, since two -1 scales cancel out, so the next target starts unflipped.
            Matrix.scaleM(glDrawer.getMvpMatrix(), 0, 1f, -1f, 1f);
        }
        applyRotation(rotation);
        // 使用glDrawer进行绘图
        glDrawer.draw(GLES20.GL_TEXTURE0, textureId, mvpMatrix, 0);
        // 这个方法也需要按照步骤去调用，不然画不出来
        eglSurface.swap();
        if (target.isMirrored()) {
            Matrix.scaleM(glDrawer.getMvpMatrix(), 0, 1f, -1f, 1f);
        }
    }

    private boolean isValidRotation(int rotation) {
        return rotation == 0 || 90 == rotation || 180 == rotation || 270 == rotation;
    }

    /**
     * Keeps rotated texture coordinates inside the unit square. Ignoring the SurfaceTexture
     * transform, 90 maps (x, y) to (y, 1 - x), 180 maps it to (1 - x, 1 - y) and 270 maps it to (1
     * - y, x); 0 needs no shift.
     */
    private void applyRotation(int rotation) {
        switch (rotation) {
            case 90:
                Matrix.translateM(mvpMatrix, 0, -1, 0, 0);
                break;
            case 180:
                Matrix.translateM(mvpMatrix, 0, -1, -1, 0);
                break;
            case 270:
                Matrix.translateM(mvpMatrix, 0, 0, -1, 0);
                break;
            default:
        }
    }

    public void setSize(final int width, final int height) {
        // Runs on the task thread because the SurfaceTexture is used there; the caller waits at
        // most one second.
        runOnDrawSync(new Runnable() {
            @Override public void run() {
                SurfaceDrawer.this.width = width;
                SurfaceDrawer.this.height = height;
                surfaceTexture.setDefaultBufferSize(SurfaceDrawer.this.width, SurfaceDrawer.this.height);
            }
        });
    }

    public void setFps(int desiredFps) {
        // Takes effect on the next frame, because the draw task reads drawInterval on each pass.
        drawInterval = (long) (1000f / desiredFps) - 3;
        Logger.debug(TAG, "setDesireFps:" + desiredFps + " drawInterval:" + drawInterval);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.drawerListener = listener;
    }

    public void addTargetAsync(final RenderTarget target) {
        // Returns at once; the target is added later on the task thread.
        queueEvent(() -> addTargetOnDrawThread(target));
    }

    public void addTarget(final RenderTarget surface) {
        if (surface == null) {
            return;
        }
        // A null target is ignored; otherwise the caller blocks until the add finishes or one
        // second passes.
        runOnDrawSync(() -> addTargetBlocking(surface));
    }

    private void addTargetOnDrawThread(final RenderTarget target) {
        addTargetInternal(target);
    }

    private void addTargetBlocking(RenderTarget target) {
        addTargetInternal(target);
    }

    private void addTargetInternal(RenderTarget target) {
        if (targets != null && !targets.containsKey(target)) {
            Surface s = target.getSurface();
            // A Surface that is no longer valid is rejected. A target without a Surface gets an
            // offscreen EGL surface of the target's own width and height instead.
            if (s != null && !s.isValid()) {
                LogDispatcher.dispatch(TAG, "doAddSurface surface invalid!" );
                return;
            }
            // 在当前GL上下文中创建WindowSurface，并把它添加到targets中
            makeCurrent();
            EGLBase.IEglSurface eglSurface = s != null ? getEgl().createFromSurface(s) : getEgl().createOffscreen(target.getWidth(), target.getHeight());
            targets.put(target, eglSurface);
            // Restarts the draw loop so the new target starts receiving frames.
            scheduleDraw();
        }
    }

    public void setDropFrameMs(int drop) {
        LogDispatcher.dispatch(TAG, "dropFrameMs:"+drop);
        dropFrameMs = drop;
    }

    public Handler getDrawHandler() {
        return drawHandler;
    }

    public int getHeight() {
        return height;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getWidth() {
        return width;
    }

    @Override protected boolean onError(Throwable e) {
        boolean result = true;
        // Only an error whose message mentions createWindowSurface gets code 15 and returns false
        // without stopping. Any other error gets code 8, stops the task and returns true.
        boolean err = e.getMessage() != null && e.getMessage().contains("createWindowSurface failed");
        int code = 8;
        if (err) {
            result = false;
            code = 15;
        }
        if (null != drawerListener) {
            drawerListener.onDrawerError(code, "drawer task error: " + e);
        }
        if (result) {
            onStop();
        }
        return result;
    }

    @Override protected void onStart() {
        LogDispatcher.dispatch(TAG, "draw task on start");
        //创建绘图的线程和对应的handler
        drawThread = new HandlerThread(TAG);
        drawThread.start();
        // drawHandler is bound to this HandlerThread's looper, and onStop quits that thread.
        drawHandler = new Handler(drawThread.getLooper());

        LogDispatcher.dispatch(TAG, "es version: "+ GLUtils.getSupportedGLVersion());
        glDrawer = GLDrawer2D.create(isGLES3(), true);
        // 生成纹理对象的索引
        textureId = glDrawer.initTex(GLES20.GL_TEXTURE0, GLES20.GL_LINEAR);
        // Sets vertical mirroring on the drawer's matrix; drawToTarget flips that matrix once more
        // for mirrored targets.
        glDrawer.setMirror(GLDrawer2D.MIRROR_VERTICAL);
        // 使用这个textureId创建一个后台bufferQueue的surfaceTexture
        surfaceTexture = new SurfaceTexture(textureId);
        // Producers writing into this SurfaceTexture get buffers of the drawer's width and height
        // until setSize changes them.
        surfaceTexture.setDefaultBufferSize(width, height);

        if (null != drawerListener) {
            drawerListener.onStart();
        }

        // Queuing the draw task starts the frame loop, which then keeps itself going through
        // MSG_DRAW requests.
        queueEvent(drawTask);
    }

    @Override protected void onStop() {
        LogDispatcher.dispatch(TAG, "draw task on stop");
        // GLSurface上下文要先可用
        makeCurrent();
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
        }
        releaseResources();
        // The listener is notified and then dropped, so it hears about the stop only once.
        if (drawerListener != null) {
            drawerListener.onStop();
            drawerListener = null;
        }
        if (glDrawer != null && glDrawer.isOES) {
            GLES20.glFlush();
        } else {
            GLES20.glFlush();
        }
        // Pending draw messages on the handler are dropped before its thread quits.
        drawHandler.removeMessages(MSG_DRAW);
        drawThread.quit();
    }

    @Override protected Object processRequest(int what, int arg1, int arg2, Object arg3) throws MessageTask.TaskBreak {
        switch (what) {
            case MSG_DRAW:
                // The argument is cast to Runnable, so a MSG_DRAW request must carry one; other
                // codes are ignored and null is returned.
                Runnable runnable = (Runnable) arg3;
                runnable.run();
                break;
        }
        return null;
    }

    public void releaseAllTargetsAsync() {
        queueEvent(() -> removeAllTargets());
    }

    /**
     * Releases both the EGL surface and the target's own Surface, so a caller must not use a
     * target's Surface after its removal.
     */
    private void removeAllTargets() {
        if (targets == null || targets.size() == 0) {
            return;
        }
        for (Map.Entry<RenderTarget, EGLBase.IEglSurface> entry : targets.entrySet()) {
            RenderTarget target = entry.getKey();
            EGLBase.IEglSurface eglSurface = entry.getValue();
            if (eglSurface != null) {
                eglSurface.release();
            }
            Surface surface = target.getSurface();
            if (surface != null) {
                surface.release();
            }
        }
        targets.clear();
    }

    public void removeTargetAsync(final RenderTarget target) {
        queueEvent(() -> removeTargetInternal(target));
    }

    private void removeTargetInternal(RenderTarget target) {
        // Does nothing for a target that was never added.
        if (targets != null && targets.size() != 0 && targets.containsKey(target)) {
            EGLBase.IEglSurface surface = targets.get(target);
            if (surface != null) {
                surface.release();
            }
            Surface s = target.getSurface();
            if (s != null) {
                s.release();
            }
            targets.remove(target);
        }
    }

    private void runOnDrawSync(final Runnable task) {
        // The flag covers the case where the task finishes before the caller starts waiting; the
        // caller then skips the wait instead of sleeping for the full second.
        final Object asyncs = new Object();
        final AtomicBoolean releases = new AtomicBoolean(true);
        queueEvent(new Runnable() {
            @Override public void run() {
                task.run();
                synchronized (asyncs) {
                    releases.set(false);
                    asyncs.notifyAll();
                }
            }
        });
        synchronized (asyncs) {
            try {
                if (releases.get()) {
                    // The wait ends after one second even if the task has not run, so the caller
                    // can return before the change is applied.
                    asyncs.wait(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseResources() {
        if (glDrawer != null) {
            glDrawer.release();
            glDrawer = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null, null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        drawTask = null;
    }

    public void scheduleDraw() {
        // Any MSG_DRAW request still waiting is dropped before a new one is offered, so a pending
        // draw is replaced rather than doubled.
        removeRequest(MSG_DRAW);
        offer(MSG_DRAW, drawTask);
    }

    @Override public void releaseSelf() {
        LogDispatcher.dispatch(TAG, "releaseSelf:");
        // Pending requests are dropped first. Then the release of the targets and the final super
        // release are queued in that order, so targets and their surfaces are freed before the
        // task itself.
        removeRequest(MSG_ALL);
        removeRequest(MSG_DRAW);
        releaseAllTargetsAsync();
        queueEvent(new Runnable() {
            @Override public void run() {
                Thread.currentThread().interrupt();
                SurfaceDrawer.super.releaseSelf();
            }
        });
    }
}
