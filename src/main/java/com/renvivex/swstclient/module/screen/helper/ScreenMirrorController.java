/*
 * Runs one screen-mirroring session around a ScreenRecorder. Start, stop and restart requests are
 * posted to a private HandlerThread, where the recorder is created, reset or torn down in posting
 * order. The recorder calls back into this object for frames, draws, encoder info and errors.
 * Encoded data and codec config go to AppContext's streamer, and outcomes are posted on RxBus as
 * start_success or start_fail. setMediaProjection must come before startScreen, because the
 * recorder and the audio recorder are built from the stored projection.
 */
package com.renvivex.swstclient.module.screen.helper;

import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvivex.libscreencamera.MediaCodecInitException;
import com.renvivex.libscreencamera.base.AudioEncoder;
import com.renvivex.libscreencamera.base.FrameListener;
import com.renvivex.libscreencamera.base.RenderTarget;
import com.renvivex.libscreencamera.base.SurfaceDrawer;
import com.renvivex.libscreencamera.base.VideoEncoder;
import com.renvivex.libscreencamera.recorders.AudioRecorder;
import com.renvivex.libscreencamera.recorders.ScreenRecorder;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
import com.renvivex.swstclient.module.base.component.params.ScreenParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import app.AppContext;

public class ScreenMirrorController implements FrameListener, SurfaceDrawer.DrawListener, VideoEncoder.EncodeInfoListener, AudioEncoder.EncoderListener {
    private static final String TAG = "b";
    private static final int MSG_START_MIRROR = 291;
    private static final int MSG_STOP_MIRROR = 292;
    private static final int MSG_RESTART_MIRROR = 293;
    private static final int MAX_RETRY_COUNT = 3;
    private static final int MAX_RESTART_COUNT = 3;
    private HandlerThread handlerThread;
    private Handler handler;
    private int pendingFlag;
    /**
     * Holds only params received while not mirroring; initScreenRecorder reads their fps, and
     * changeEncodeParams clears the field once mirroring.
     */
    private ScreenParams encodeParams;
    private MediaProjection mediaProjection;
    /**
     * Changed on the caller's thread when a start or stop is posted, not when it has run, so it
     * can be true before any recorder exists.
     */
    private boolean mirroring;
    private boolean audioCapturing = false;
    private boolean supportAudioCapture = false;
    private boolean audioCaptureRequested = false;
    private ScreenRecorder screenRecorder;
    private AudioRecorder audioRecorder;
    private long lastFrameTime;
    /**
     * Last requested encode size. stopMirror resets it to 0, and a restart message reads these
     * fields when it is handled rather than the values sent with it.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * Counts restart attempts triggered by onError; onConfigData resets it to 0 once the encoder
     * produces config again.
     */
    private int retryCount;
    /**
     * Blocks a second restartRecord while one is pending; cleared by onEncodeInfo, onError and
     * stopMirror.
     */
    private boolean restarting;
    private boolean frameReceived;

    public ScreenMirrorController() {
        this.handlerThread = new HandlerThread(TAG);
        this.handlerThread.start();
        // Start, stop and restart messages run one at a time on handlerThread.
        this.handler = new Handler(this.handlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START_MIRROR:
                        startMirror(msg);
                        pendingFlag = 0;
                        break;
                    case MSG_STOP_MIRROR:
                        stopMirror();
                        break;
                    // msg.arg1 and msg.arg2 are ignored here; the current targetWidth and
                    // targetHeight are used instead.
                    case MSG_RESTART_MIRROR:
                        pendingFlag = 0;
                        restartRecord(targetWidth, targetHeight);
                        break;
                }
            }
        };
    }

    /**
     * A size equal to the current target returns early. Any other size becomes the new target, but
     * the encoder changes only if the recorder reports an aspect-ratio change: on ChromeOS it is
     * resized in place, elsewhere it is restarted.
     */
    private void changeResolution(int width, int height) {
        Logger.debug(TAG, "changeResolution: " + width);
        if (screenRecorder == null) {
            Logger.debug(TAG, "changeResolution mScreenRecorder is null to return");
            return;
        }
        if (width == targetWidth && height == targetHeight) {
            Logger.debug(TAG, "changeResolution return");
            return;
        }
        targetWidth = width;
        targetHeight = height;
        if (screenRecorder.isAspectRatioChanged(width, height)) {
            if (DeviceUtils.isChromeOs(AppContext.getApp().getContext())) {
                screenRecorder.resize(width, height);
            } else {
                restartRecord(width, height);
            }
        }
    }

    /**
     * stopMirror sends action 2 and startMirror action 1, around stopping and starting audio
     * capture.
     */
    private void sendVolumeControlBroadcast(int action, String explain) {
        Intent intent = new Intent("com.renvivex.swstclient.module.screen.VOLUME_CONTROL_ACTION");
        intent.putExtra("action", action);
        intent.putExtra("explain", explain);
        LocalBroadcastManager.getInstance(AppContext.getApp().getContext()).sendBroadcast(intent);
    }

    private void startAudioCapture() {
        audioRecorder = new AudioRecorder(mediaProjection, this, audioCaptureRequested, DeviceUtils.getMediaDir());
        // audioCapturing is set only when prepare succeeds; otherwise startMirror logs "not ready"
        // and skips audio.
        boolean prepared = audioRecorder.prepare(44100);
        if (prepared) {
            audioCapturing = true;
        }
    }

    /**
     * ScreenUtil.computeScreenSize's result is passed alongside the requested width and height.
     * The frame rate is 20 on ChromeOS; elsewhere it is the fps from params stored before
     * mirroring, or 30 if none were stored. If MediaCodecInitException is thrown it is only
     * logged, and a still-null screenRecorder makes startMirror report failure.
     */
    private void initScreenRecorder(int width, int height, float quality) {
        int desireFps;
        Logger.debug(TAG, "initScreenRecorder supportAudioCapture: " + supportAudioCapture);
        try {
            Size size = ScreenUtil.computeScreenSize();
            int widthL = size.getWidth();
            int heightL = size.getHeight();
            boolean controlFrameRate = true;
            int rotation = 1080;
            if (DeviceUtils.isChromeOsBelowApi30(AppContext.getApp().getContext())) {
                controlFrameRate = false;
            }
            if (DeviceUtils.isChromeOs(AppContext.getApp().getContext())) {
                desireFps = 20;
            } else {
                if (encodeParams == null) {
                    desireFps = 30;
                } else {
                    desireFps = encodeParams.getDesireFps();
                }
            }
            Logger.debug(TAG, "finalWidth: " + widthL + " finalHeight: " + heightL + " controlFrameRate:" + controlFrameRate + " desireFps: " + desireFps);
            screenRecorder = new ScreenRecorder(mediaProjection, widthL, heightL, width, height, rotation, null, controlFrameRate, quality, true, desireFps);
            screenRecorder.addListener(this);
            screenRecorder.setDrawListener(this);
            screenRecorder.setSizeListener(this);
            targetWidth = width;
            targetHeight = height;
            // Audio needs API 29 or above, must not be ChromeOS and must be supported according to
            // the caller.
            if (Build.VERSION.SDK_INT >= 29 && !DeviceUtils.isChromeOs(AppContext.getApp().getContext()) && supportAudioCapture) {
                startAudioCapture();
            }
        } catch (MediaCodecInitException e) {
            Logger.error(TAG, "initScreenRecorder: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a recorder or while a restart is pending; onEncodeInfo or onError ends
     * the pending state.
     */
    public void restartRecord(int width, int height) {
        Logger.debug(TAG, "restartRecord isRestarting: " + restarting);
        if (screenRecorder == null || restarting) {
            return;
        }
        restarting = true;
        screenRecorder.setEncoderSize(width, height);
        screenRecorder.resetEncoder();
        frameReceived = false;
    }

    public void startMirror(Message msg) {
        Logger.debug(TAG, "startMirror");
        int width = msg.arg1;
        int height = msg.arg2;
        float quality;
        // msg.obj carries the Float autoboxed by startScreen; a null or non-Float value throws and
        // falls back to 3.0.
        try {
            quality = (Float) msg.obj;
        } catch (Exception e2) {
            Logger.error(TAG, "catch exc\n" + e2);
            quality = 3.0F;
        }
        // Only the first start builds the recorder; later starts become resolution changes, and
        // quality is then not applied.
        if (screenRecorder == null) {
            initScreenRecorder(width, height, quality);
            if (screenRecorder == null) {
                RxBus.getInstance().post(new ScreenAction<>("ScreenProjectionLogic.action_start_fail"));
                return;
            }
            screenRecorder.startCapture();
            if (audioCapturing) {
                audioRecorder.start();
                sendVolumeControlBroadcast(1, "start audio capture");
            } else {
                Logger.error(TAG, "audio recorder not ready");
            }
        } else {
            changeResolution(width, height);
        }
    }

    @Override
    public void onBeforeDraw(RenderTarget task) {
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * The audio flags are stored on the caller's thread and read later on the handler thread by
     * initScreenRecorder.
     */
    public void startScreen(int width, int height, float quality, boolean supportAudioCapture, boolean audioCaptureRequested) {
        Logger.debug(TAG, "startScreen width: " + width + " height: " + height + " supportAudioCapture: " + supportAudioCapture);
        this.supportAudioCapture = supportAudioCapture;
        this.audioCaptureRequested = audioCaptureRequested;
        Message msg = handler.obtainMessage(MSG_START_MIRROR, width, height, quality);
        handler.sendMessage(msg);
        mirroring = true;
    }

    public void stop() {
        Logger.debug(TAG, "stop");
        mirroring = false;
        // Clearing queued starts and stops first means a waiting start never runs and only one
        // stop stays queued.
        handler.removeMessages(MSG_START_MIRROR);
        handler.removeMessages(MSG_STOP_MIRROR);
        handler.sendEmptyMessage(MSG_STOP_MIRROR);
    }

    public void onStarted() {
    }

    public void onStopped() {
        Logger.debug(TAG, "onEncoderStop===");
    }

    @Override
    public void onFrameData(byte[] buffer, int size, long timestamp) {
        AppContext.getStreamer().sendWithListener(0, buffer, size, null, true);
    }

    @Override
    public void onDataEncoded(byte[] buffer, long timestamp) {
        // The long timestamp is cast to int, which keeps only its low 32 bits.
        AppContext.getStreamer().sendData((int) timestamp, buffer, buffer.length, false);
    }

    /**
     * Every config delivery, including the one after a restart, resets the retry count and posts
     * start_success again.
     */
    @Override
    public void onConfigData(byte[] config, int size, long timestamp) {
        frameReceived = true;
        retryCount = 0;
        RxBus.getInstance().post(new ScreenAction<>("ScreenProjectionLogic.action_start_success"));
        AppContext.getStreamer().sendSpsAndPps(TAG, config, size);
    }

    @Override
    public void onEncodeInfo(int width, int height, float bitrateFactor) {
        String msg = "onEncoderStart: " + width + ", " + height + " bitrateFactor: " + bitrateFactor;
        Logger.info(TAG, msg);
        if (restarting) {
            restarting = false;
        }
        // the CTCP bitrate limits follow the encode size
        AppContext.getNetService().getMainConnector().updateCongestionLimit(width, height);
    }

    @Override
    public void onAfterDraw(RenderTarget task) {
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public void setFrameRate(int fr) {
        if (screenRecorder != null) {
            screenRecorder.setBitrate(fr);
        }
    }

    public void setBitrateFactor(float quality) {
        if (screenRecorder != null) {
            screenRecorder.setQuality(quality);
        }
    }

    /**
     * Before mirroring, the params are only stored for initScreenRecorder. During mirroring they
     * are applied at once on the caller's thread, not through the handler: keepSending resumes
     * encoding and applies the size and fps, otherwise encoding is paused.
     */
    public void changeEncodeParams(ScreenParams encodeParams) {
        Logger.debug(TAG, "changeEncodeParams: " + encodeParams);
        if (!mirroring) {
            Logger.debug(TAG, "mirror not started, return");
            this.encodeParams = encodeParams;
            return;
        }
        this.encodeParams = null;
        if (screenRecorder != null) {
            boolean isKeepSending = encodeParams.isKeepSending();
            if (isKeepSending) {
                screenRecorder.resumeEncodeTask();
                changeResolution(encodeParams.getScreenWidth(), encodeParams.getScreenHeight());
                screenRecorder.changeDesiredFps(encodeParams.getDesireFps());
            } else {
                screenRecorder.pauseEncodeTask();
            }
        }
    }

    @Override
    public void onError(int error, String msg) {
        Logger.error(TAG, "onError: " + error + ", " + msg);
        restarting = false;
        // retryCount values 0, 1 and 2 pass, so at most three restarts are posted between
        // successful configs. A fourth error, or any other code, posts start_fail.
        if ((error == 15 || error == 1) && retryCount < 3) {
            Message restartMsg = handler.obtainMessage(MSG_RESTART_MIRROR, targetWidth, targetHeight);
            handler.sendMessage(restartMsg);
            retryCount++;
        } else {
            RxBus.getInstance().post(new ScreenAction<>("ScreenProjectionLogic.action_start_fail"));
        }
    }

    /**
     * The two arguments act as width and height. Only the shorter side is reduced, to the
     * encoder's known, smaller maximum for the longer side; for example, 2400 by 1080 with a
     * maximum height of 1000 for that width becomes 2400 by 1000. Equal values take the else
     * branch.
     */
    public void adjustResolution(int rotation, int oldRotation) {
        if (screenRecorder != null) {
            int width = rotation;
            int height = oldRotation;
            if (rotation > oldRotation) {
                int tmpHeight = ScreenHelper.getInstance().getMaxHeightFor(rotation);
                if (tmpHeight != 0 && tmpHeight != oldRotation && tmpHeight <= oldRotation) {
                    height = tmpHeight;
                }
            } else {
                int getSupportedWidth = ScreenHelper.getInstance().getMaxWidthFor(oldRotation);
                if (getSupportedWidth != 0 && getSupportedWidth != rotation && getSupportedWidth <= rotation) {
                    width = getSupportedWidth;
                }
            }
            screenRecorder.changeRotation(width, height);
            frameReceived = false;
        }
    }

    public void changeScreenResolution(int width, int height, float quality) {
        Logger.debug(TAG, "changeScreenResolution: " + width + " height: " + height);
        if (!mirroring) {
            Logger.debug(TAG, "changeScreenResolution return");
            return;
        }
        // With a recorder present, startMirror turns this into changeResolution.
        startScreen(width, height, quality, supportAudioCapture, audioCaptureRequested);
    }

    /**
     * Advances lastFrameTime to now only when more than 40 ms have passed since it was last set.
     */
    @Override
    public void onSkipDraw() {
        long duration = System.currentTimeMillis() - lastFrameTime;
        if (duration > 40) {
            lastFrameTime = System.currentTimeMillis();
        }
    }

    public void release() {
        stop();
        // quitSafely still delivers messages already due, so the stop posted just before runs
        // first.
        handlerThread.quitSafely();
    }

    /**
     * Forwards the value to setDropFrameMs; ignored when no recorder exists.
     */
    public void setRotation(int rotation) {
        if (screenRecorder != null) {
            screenRecorder.setDropFrameMs(rotation);
        }
    }

    public boolean isMirroring() {
        return mirroring;
    }

    public void resumeRecord() {
        if (screenRecorder != null) {
            screenRecorder.requestKeyFrame();
        }
    }

    /**
     * Zeroing the target makes the next resolution request count as a change, and clearing
     * restarting lets a new session restart. mirroring is left to stop.
     */
    private void stopMirror() {
        Logger.debug(TAG, "stopMirror");
        if (screenRecorder != null) {
            screenRecorder.stopCapture();
            screenRecorder = null;
        }
        if (audioCapturing && audioRecorder != null) {
            sendVolumeControlBroadcast(2, "stop audio capture");
            audioRecorder.stop();
            audioRecorder = null;
            audioCapturing = false;
        }
        targetHeight = 0;
        targetWidth = 0;
        restarting = false;
    }
}
