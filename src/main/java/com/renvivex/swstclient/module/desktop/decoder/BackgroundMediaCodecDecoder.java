/*
 * Runs an AsyncVideoDecoder whose output goes to the SurfaceTexture of a SurfaceDrawTask player,
 * which draws onto a display surface. createPlayer must come first; startDecoding then starts the
 * player's thread and blocks until onStart or onStop clears the starting flag. onStart hands the
 * player's texture to the decoder and sets running. release and updateSurface wait the same way
 * when not running, and pushFrame drops frames unless running.
 */
package com.renvivex.swstclient.module.desktop.decoder;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.renvivex.libmediacodec.AbsVideoDecoder;
import com.renvivex.libmediacodec.AsyncVideoDecoder;
import com.renvivex.libmediacodec.model.VideoFrame;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.desktop.mirroring.SurfaceDrawTask;

import com.renvivex.libmediacodec.scheduler.DecoderScheduler;

import java.util.Map;

/**
 * 背景镜像的解码器
 */
public class BackgroundMediaCodecDecoder implements
        SurfaceDrawTask.DrawTaskListener, AbsVideoDecoder.DecoderEventListener {

    private static final String TAG = "BackgroundViEMediaCodecDecoder";

    static {
        // Installed on the library's companion object when this class loads: every request is
        // granted, nothing is reported as limited and HDR changes are ignored.
        AsyncVideoDecoder.Companion.setSDecoderScheduler(new DecoderScheduler() {
            @Override
            public boolean requestDecoder(int decoderType, int decoderReSourceId, String decoderPath) {
                return true;
            }

            @Override
            public boolean isDecoderLimited(int decoderType, String decoderPath) {
                return false;
            }

            @Override
            public void onHdrStateChanged(int decoderType, boolean isHDR) {
            }

            @Override
            public boolean checkDecoderAvailable(int decoderType, String decoderPath) {
                return true;
            }
        });
    }

    private AsyncVideoDecoder decoder;

    private DesktopDecoderObserver observer;

    private SurfaceTexture surfaceTexture;
    private SurfaceDrawTask player;
    /**
     * Volatile because onStart and onStop set it from the player thread while pushFrame reads it
     * without the lock.
     */
    private volatile boolean running;
    /**
     * True from the player thread's launch until onStart or onStop, and read and written under the
     * object monitor.
     */
    private boolean starting;

    public BackgroundMediaCodecDecoder() {
        initObserver();
        decoder = new AsyncVideoDecoder.Builder("DesktopMirror")
                .setEventListener(this)
                .setDecoderObserver(observer.getSimpleDecoderObserver())
                .build();
    }

    private void initObserver() {
        observer = new DesktopDecoderObserver();
    }

    public void startDecoding(int w, int h) {
        synchronized (this) {
            // player must already exist from createPlayer.
            Thread th = new Thread(player, getClass().getName());
            starting = true;
            th.start();
            //等待播放线程初始化完成后回调 onStart()
            try {
                while (starting) this.wait();
            } catch (InterruptedException e) {
                Logger.errorThrowable(TAG, "init interrupted", e);
            }
        }
        // Reached only after onStart has set the decoder's display surface, or after onStop
        // cleared starting.
        decoder.setConfigSize(w, h);
        decoder.start();
    }

    /**
     * After release clears observer, this returns zero values with unknown names.
     */
    public DesktopDecoderObserver.DecoderPerformanceInfo getPerformanceInfo() {
        if (observer != null) {
            return observer.getDecoderPerformanceInfo();
        }
        //返回默认信息
        return new DesktopDecoderObserver.DecoderPerformanceInfo(
                0, 0, 0,
                "未知", "未知",
                0, 0, 0, 0, 0, 0);
    }

    public SurfaceDrawTask getPlayer() {
        return player;
    }

    public void createPlayer(final int panelWidth, final int panelHeight) {
        player = new SurfaceDrawTask(null, 0, panelWidth, panelHeight);
        player.setDrawListener(this);
    }

    /*
     *  释放资源，关闭解码和播放线程
     */
    public void release() {
        // If startup is still in progress, waits for onStart or onStop before releasing player and
        // decoder.
        if (!running) {
            synchronized (this) {
                try {
                    while (starting) this.wait();
                } catch (InterruptedException e) {
                    Logger.errorThrowable(TAG, "releaseMediaCodec interrupted", e);
                }
            }
        }

        player.release();
        decoder.release();

        if (observer != null){
            // With observer null, getPerformanceInfo falls back to its default values.
            observer = null;
        }
    }

    public void setDisplaySurface(SurfaceTexture surface) {
        Logger.debug(TAG, "BackgroundViEMediaCodecDecoder setDisplaySurface");

        this.surfaceTexture = surface;
        updateSurface();
    }

    public void setPlayerRotation(int degree) {
        player.setClearColor(degree);
    }

    protected void updateSurface() {
        if (!running) {
            synchronized (this) {
                try {
                    while (starting) this.wait();
                } catch (InterruptedException e) {
                    Logger.errorThrowable(TAG, "setSurfaceIntoTask interrupted", e);
                }
            }
        }

        if (player != null) {
            // A new Surface wraps the texture on each call; a null texture passes null to the
            // player.
            Surface mainSurface = (surfaceTexture != null) ? new Surface(surfaceTexture) : null;
            player.setMainSurface(mainSurface, 0, 1.0f);
        }
    }

    public void setDisplaySize(int width, int height) {
        // Non-positive sizes are ignored.
        if (width > 0 && height > 0) {
            player.resizeViewAndRedraw(width, height);
        }
    }

    /**
     * 送入待解码帧
     */
    public void pushFrame(VideoFrame frame) {
        if (!running) return;
        decoder.addVideoFrame(frame);
    }

    /**
     * AsyncVideoDecoder 回调
     */
    @Override
    public void onOutputNoFrame() {
    }

    @Override
    public void onFirstFrameCome() {
    }

    @Override
    public void onCodecParams(@NonNull Map<String, ?> map) {
    }

    @Override
    public void onError(@NonNull Exception e) {
    }

    @Override
    public void onDecoderStateChanged(int state) {
    }

    /**
     * SurfaceDrawTask 回调接口
     */
    @Override
    public void onContentSizeChanged(int width, int height) {
        Logger.debug(TAG, "onContentSizeChanged: " + width + "x" + height);
        // Keeps the player's frame size and the observer's reported size in step with the content.
        player.setFrameSize(width, height);
        if (observer != null) {
            observer.setCurrentWidth(width);
            observer.setCurrentHeight(height);
        }
    }

    @Override
    public void onDraw() {
    }

    //Surface 可用于绘制 播放线程初始化完成
    @Override
    public void onStart() {
        synchronized (this) {
            // The decoder gets its output surface before waiters wake, so startDecoding starts the
            // decoder only after it is set.
            decoder.setDisplaySurface(player.getSurfaceTexture());
            running = true;
            starting = false;
            this.notifyAll();
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onStop() {
        synchronized (this) {
            // Also clears starting and wakes waiters, so startDecoding, release or updateSurface
            // do not block forever when the player stops before starting.
            running = false;
            starting = false;
            this.notifyAll();
        }
    }
}
