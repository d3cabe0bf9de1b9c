/*
 * Ties a frame drawer to a video encoder and passes their callbacks on to registered frame
 * listeners. Subclasses create the drawer with createDrawer and the encoder with createEncoder,
 * which registers this object as the encoder callback. startCapture then runs the drawer on its
 * own thread. Encoded frames and config data arrive through onFrameData and onConfigData and go to
 * every listener, and errors from the drawer or the encoder reach the same listeners. stopCapture
 * stops the encoder, releases the drawer and discards the listener list, so listeners cannot be
 * added again after it.
 */
package com.renvivex.libscreencamera.base;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;

import com.renvivex.libscreencamera.utils.LogDispatcher;

import com.renvivex.libscreencamera.base.FrameListener;
import com.renvivex.libscreencamera.base.RenderTarget;
import com.renvivex.libscreencamera.base.Dimension;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 录屏控制类 具体录屏能力逻辑和一般设置都放在此类中
 */
public abstract class RecordController implements VideoEncoder.Callback, SurfaceDrawer.DrawerListener, SurfaceDrawer.DrawListener {

    private final static String TAG = "com.renvivex.libscreencamera." + RecordController.class.getSimpleName();

    // 视频帧率
    public static final int DEFAULT_FPS = 30;
    // 默认关键帧间隔
    public static final int DEFAULT_IFRAME_INTERVAL = 20;

    // 这个用来控制绘制流程的，一开始就要初始化并且外部可更改
    protected SurfaceDrawer drawer;
    // 这个用来控制编码器流程的，一开始就要初始化并且外部可更改
    protected VideoEncoder encoder;
    // 使能标识
    private boolean capturing = false;
    // 录制状态
    protected boolean running = false;
    // 数据回调列表
    protected List<FrameListener> frameListeners = new CopyOnWriteArrayList<>();
    /**
     * Created on the first restartDrawing call and bound to the looper of the thread that made
     * that call.
     */
    private Handler handler;
    /**
     * Set when the encoder reports that it stopped, and cleared by createDrawer; onStart reads it
     * to tear down a drawer that starts after recording has already ended.
     */
    private boolean recordFinished;
    /**
     * Receives the encode width, height and bitrate factor each time notifySizeChanged runs with
     * an encoder present.
     */
    protected VideoEncoder.EncodeInfoListener sizeListener;
    /**
     * Per-draw hooks that onBeforeDraw, onAfterDraw and onSkipDraw forward to; stopCapture clears
     * it.
     */
    protected SurfaceDrawer.DrawListener drawListener;

    // 为true时由startCapture启动绘制线程，并以capturing作为录制状态
    protected boolean useCaptureState = true;

    public void setDrawListener(SurfaceDrawer.DrawListener drawListener){
        this.drawListener = drawListener;
    }

    @Override public void onBeforeDraw(RenderTarget t) {
        if (drawListener != null) {
            drawListener.onBeforeDraw(t);
        }
    }

    /**
     * Resets recordFinished so that a recording that finished earlier does not make onStart
     * release this new drawer.
     */
    protected SurfaceDrawer createDrawer(int width, int height, int desiredFps) {
        LogDispatcher.dispatch(TAG, "encoder size: " + width + ", " + height);
        recordFinished = false;
        return new SurfaceDrawer(width, height, desiredFps);
    }

    protected VideoEncoder createEncoder(Dimension encodeScreenSize, Dimension size, float factor, int maxEncodeSize, HashMap<String, Integer> extraParams, boolean systemCodec) {
        // Registers this controller as the encoder callback. The prepend-config flag comes from
        // isCopyRequired and the bitrate mode from getEncoderFlags, so subclasses change both by
        // overriding those two hooks.
        VideoEncoder build = new VideoEncoder.Builder().setScreenSize(encodeScreenSize).setEncodeSize(size).setMaxEncodeSize(maxEncodeSize).setExtraParams(extraParams).setBitrateFactor(factor).setCallback(this).setPrependConfig(isCopyRequired()).setUseHardwareEncoder(systemCodec).setBitrateMode(getEncoderFlags()).build();
        return build;
    }

    protected boolean isCopyRequired() {
        return false;
    }

    // 录屏开始
    public void startCapture() {
        // Returns without starting a thread when capture is already on, or when useCaptureState is
        // false and a subclass drives the drawer itself.
        if (capturing|| !useCaptureState) {
            return;
        }
        // The drawer is run as a Runnable on a new thread, so its GL work happens off the calling
        // thread.
        Thread t = new Thread(drawer, TAG + "capture");
        t.start();
        capturing = true;
    }

    protected void startEncoder() {
        if (encoder != null) {
            encoder.start();
        }
    }

    /**
     * 录屏停止
     */
    public void stopCapture() {
        // Both state flags are cleared first so that isCapturing reports false in either mode.
        capturing = false;
        running = false;
        this.drawListener = null;
        if (encoder != null) {
            encoder.stop();
        }

        if (drawer != null) {
            drawer.releaseSelf();
        }

        // Once the list is cleared and nulled, addListener and addFrameListener ignore new
        // listeners and every notify method returns early.
        if (frameListeners != null) {
            frameListeners.clear();
            frameListeners = null;
        }
    }

    private void notifyError(int errCode, String msg) {
        // The field is read once into a local so the loop keeps one list even if stopCapture nulls
        // the field meanwhile. Iterating a CopyOnWriteArrayList walks a snapshot, so listeners
        // added or removed during dispatch do not cause an exception.
        List<FrameListener> list = frameListeners;
        if (list == null) {
            return;
        }
        for (FrameListener
                frameListener : list) {
            if (frameListener != null) {
                frameListener.onError(errCode, msg);
            }
        }
    }

    /**
     * 处理来自SurfaceDrawer的消息
     */
    @Override public void onDrawerError(int code, String message) {
        notifyError(code, message);
    }

    @Override public void onFrameData(byte[] data, int keyFrame, long ts) {

        notifyFrame(data, keyFrame, ts);
    }

    /**
     * Codec configuration data goes to onConfigData, kept apart from ordinary frames.
     */
    @Override public void onConfigData(byte[] data, int keyFrame, long ts) {
        notifyEncodedFrame(data, keyFrame, ts);
    }

    @Override public void onStop() {

    }

    @Override public void onSkipDraw() {
        if (drawListener != null) {
            drawListener.onSkipDraw();
        }
    }

    @Override public void onAfterDraw(RenderTarget t) {
        if (drawListener != null) {
            drawListener.onAfterDraw(t);
        }
    }

    @Override public void onStopped() {
        LogDispatcher.dispatch(TAG, "Video record finished");
        recordFinished = true;
    }

    @Override public void onError(int code, String message) {
        notifyError(code, message);
    }

    /**
     * 把编码数据分发给所有监听者
     */
    private void notifyFrame(byte[] data, int keyFrame, long ts) {
        List<FrameListener> list = frameListeners;
        if (list == null) {
            return;
        }
        for (FrameListener frameListener : list) {
            if (frameListener != null) {
                frameListener.onFrameData(data, keyFrame, ts);
            }
        }
    }

    private void notifyEncodedFrame(byte[] data, int keyFrame, long ts) {
        List<FrameListener> list = frameListeners;
        if (list == null) {
            return;
        }
        for (FrameListener frameListener : list) {
            if (frameListener != null) {
                frameListener.onConfigData(data, keyFrame, ts);
            }
        }
    }

    @Override public void onStart() {
        LogDispatcher.dispatch(TAG, "on task start: " +recordFinished +", " + (drawer != null));
        // If the encoder reported that it stopped before the drawer started, the drawer is
        // released at once and the onStop hook runs.
        if (recordFinished && drawer != null) {
            drawer.releaseSelf();
            onStop();
        }
    }

    @Deprecated public void addFrameListener(FrameListener frameListener) {
        if (frameListeners != null) {
            frameListeners.add(frameListener);
        }
    }

    public void setSizeListener(VideoEncoder.EncodeInfoListener listener) {
        sizeListener = listener;
        // Calls back at once with the current encode info when an encoder exists.
        notifySizeChanged();
    }

    public boolean isCapturing() {
        // Example: with useCaptureState false, startCapture never starts anything, so the result
        // is the running flag that a subclass sets.
        return useCaptureState ? capturing : running;
    }

    public void addListener(FrameListener fl) {
        if (frameListeners != null) {
            frameListeners.add(fl);
        }
    }

    public void removeListener(FrameListener fl) {
        if (frameListeners != null) {
            frameListeners.remove(fl);
        }
    }

    public void setBitrate(int bitrate) {
        encoder.setBitrate(bitrate);
    }

    public void setEncoderSize(int destWidth, int destHeight) {
        if (encoder != null) {
            encoder.setEncodeSize(destWidth, destHeight);
        }
    }

    public void setEncoderParams(HashMap<String, Integer> params) {
        if (encoder != null) {
            encoder.setExtraParams(params);
        }
    }

    public void setDropFrameMs(int dropFrameMs) {
        if (drawer != null) {
            drawer.setDropFrameMs(dropFrameMs);
        }
    }

    /**
     * Flushes the encoder and, 300 ms later, asks the drawer to resume its draw loop; nothing
     * happens when no encoder exists.
     */
    public void restartDrawing() {
        if (encoder != null) {
            encoder.flush();
            if (handler == null) {
                // The no-argument Handler constructor needs a Looper on the calling thread.
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (drawer != null) {
                        drawer.scheduleDraw();
                    }
                }
            }, 300L);
        }
    }

    protected int getEncoderFlags() {
        return -1;
    }

    protected void notifySizeChanged() {
        if (encoder != null && sizeListener != null) {
            sizeListener.onEncodeInfo(encoder.getEncodeSize().width, encoder.getEncodeSize().height, encoder.getBitrateFactor());
        }
    }

    protected void dispatchError(int code, String info) {
        notifyError(code, info);
    }

    public Bitmap captureBitmap() {
        // Must run on a thread whose current GL context holds the frame, because glReadPixels
        // reads the bound framebuffer. The buffer takes 4 bytes per RGBA pixel; for example, 720 x
        // 1280 needs 3,686,400 bytes.
        int w = drawer.getWidth();
        int h = drawer.getHeight();

        // 创建 ByteBuffer 对象，用来存储从帧缓冲对象中读取的像素数据
        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.clear();
        long start = System.currentTimeMillis();
        // 读取当前帧缓冲区中的像素数据并将其存储到缓冲区
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        LogDispatcher.dispatch(TAG, "glReadPixels cost: " +(System.currentTimeMillis() - start) + " ms");
        // 创建位图，并且 ARGB_8888 存储格式为 RGBA
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // glReadPixels fills rows starting from the bottom of the framebuffer, and the bitmap
        // keeps that order. clear sets the position back to zero so the copy starts at the first
        // byte.
        buf.clear();
        bitmap.copyPixelsFromBuffer(buf);
        return bitmap;
    }

    protected boolean isValidRotation(int rotation) {
        // Accepts only the four right angles; for example, -90 or 360 is rejected.
        return rotation == 0 || 90 == rotation || 180 == rotation || 270 == rotation;
    }
}
