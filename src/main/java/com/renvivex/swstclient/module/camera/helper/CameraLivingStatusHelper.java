/*
 * Drives a CameraRecorder and a BitrateController from three separate states: the connection to
 * the peer, whether the user asked to be live, and whether the app is in the foreground. Starting
 * while disconnected only posts "CameraLogic.action_start" on RxBus, and recording then begins in
 * onConnected once a video size is known. Recorder callbacks (camera started or resumed, encode
 * info) check the same states so the recorder is paused unless it is connected, living and in the
 * foreground. Zoom requests made while not living wait in pendingZoom, and direction changes go
 * out as "CameraLogic.action_change_direction" messages.
 */
package com.renvivex.swstclient.module.camera.helper;

import com.renvivex.libscreencamera.base.VideoEncoder;
import com.renvivex.libscreencamera.recorders.CameraPreviewRecorder;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.helper.BitrateController;
import com.renvivex.libscreencamera.recorders.CameraRecorder;

import java.util.HashMap;

public class CameraLivingStatusHelper implements BitrateController.BitrateListener, VideoEncoder.EncodeInfoListener, CameraRecorder.RecorderListener, CameraPreviewRecorder.CameraStateListener {
    private static final String TAG = "CameraLivingStatusHelper";

    private enum ConnectionState {
        Connected, Disconnected, Connecting
    }

    private enum VisibilityState {
        Foreground, Background
    }

    public enum LocalStatus {
        Living, Paused, Stopped
    }

    /**
     * 外部初始化直播时的视频宽。
     */
    private int videoWidth;
    /**
     * 外部初始化直播时的视频高。
     */
    private int videoHeight;
    /**
     * Moves Disconnected to Connecting in startLiving, Connecting to Connected in onConnected, and
     * back to Disconnected in onClose; while Connecting, startLiving posts nothing, so repeated
     * starts send action_start once.
     */
    private ConnectionState connectionState = ConnectionState.Disconnected;
    /**
     * Records what the user asked for, not what the recorder is doing; stopLiving sets Paused only
     * when connected, so a later startLiving resumes the existing encoder instead of restarting
     * it.
     */
    private LocalStatus localStatus = LocalStatus.Stopped;
    private VisibilityState visibilityState = VisibilityState.Foreground;
    /**
     * 随方向变化消息发送的方向参数。
     */
    private int direction = 1;
    /**
     * 上一次码率采样的时间。
     */
    private long lastSampleTime;
    /**
     * UI层在非直播状态下设置的缩放参数，直播时再应用。
     */
    private int pendingZoom;
    private CameraRecorder recorder;
    private BitrateController bitrateController;

    public CameraLivingStatusHelper(CameraRecorder liveController) {
        recorder = liveController;
        bitrateController = new BitrateController(this);
        recorder.setSizeListener(this);
        recorder.setRecorderListener(this);
        recorder.setCameraStateListener(this);
    }

    /**
     * Writes the new bitrate into the encoder parameters and restarts the recorder so it takes
     * effect, then resets the controller so samples taken at the old rate do not trigger another
     * change at once.
     */
    @Override
    public void onBitrateChanged(int bitrate) {
        Logger.info(TAG, "onBitrateChanged: " + bitrate);
        try {
            HashMap<String, Integer> bitrateSettings = new HashMap<String, Integer>();
            bitrateSettings.put("bitrate", bitrate);
            recorder.setEncoderParams(bitrateSettings);
            recorder.restart();
            bitrateController.reset();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 开始直播
     */
    public void startLiving() {
        // The first start only requests the stream; recording begins later in onConnected, which
        // sees the Living status set at the end of this method.
        if (connectionState == ConnectionState.Disconnected) {
            RxBus.getInstance().post(new ActionMessage("CameraLogic.action_start"));
            connectionState = ConnectionState.Connecting;
        } else if (connectionState == ConnectionState.Connected) {
            // A zero width means setVideoSize has not run yet, so nothing is recorded;
            // setVideoSize starts recording itself once a size arrives while living.
            if (videoWidth > 0) {
                // Paused resumes the current encoder and Stopped rebuilds it at the stored size;
                // when already Living, only the direction is posted again.
                if (localStatus == LocalStatus.Paused) {
                    resumeRecording();
                    applyPendingZoom();
                } else if (localStatus == LocalStatus.Stopped) {
                    startRecording();
                    applyPendingZoom();
                }
                BaseAction baseAction = new ActionMessage("CameraLogic.action_change_direction");
                baseAction.setArg1(direction);
                RxBus.getInstance().post(baseAction);
            }
        }
        // Set in every branch, so a start while disconnected or connecting is remembered and acted
        // on when the connection comes up.
        localStatus = LocalStatus.Living;
    }

    /**
     * 停止直播
     */
    public void stopLiving() {
        // Pauses only when the recorder is actually running; otherwise only the status changes.
        if (localStatus == LocalStatus.Living && connectionState == ConnectionState.Connected) {
            pauseRecording();
        }
        // When not connected the status becomes Stopped, so the next start goes through
        // startRecording after connecting rather than resuming an encoder that was never started.
        if (connectionState == ConnectionState.Connected) {
            localStatus = LocalStatus.Paused;
        } else {
            localStatus = LocalStatus.Stopped;
        }
    }

    /**
     * 切换到前台
     */
    public void onForeground() {
        if (bitrateController != null) {
            bitrateController.resume();
        }
        // Posts the direction again before resuming, because it may have changed while the app was
        // in the background.
        if (localStatus == LocalStatus.Living && connectionState == ConnectionState.Connected && videoWidth > 0) {
            BaseAction baseAction = new ActionMessage("CameraLogic.action_change_direction");
            baseAction.setArg1(direction);
            RxBus.getInstance().post(baseAction);
            resumeRecording();
            applyPendingZoom();
        }
        visibilityState = VisibilityState.Foreground;
    }

    /**
     * 切换到后台
     */
    public void onBackground() {
        if (bitrateController != null) {
            bitrateController.pause();
        }
        if (localStatus == LocalStatus.Living && connectionState == ConnectionState.Connected && videoWidth > 0) {
            pauseRecording();
        }
        visibilityState = VisibilityState.Background;
    }

    @Override
    public void onCameraResumed() {
        if (isLiving()) {
            resumeRecording();
        }
    }

    /**
     * Camera start begins encoding, so it is paused at once if the app is in the background, the
     * user is not living, or the connection is down.
     */
    @Override
    public void onCameraStarted() {
        if (shouldPause()) {
            pauseRecording();
        }
    }

    /**
     * 记录采样起始时间并开启码率控制
     */
    public void startBitrateControl() {
        lastSampleTime = System.currentTimeMillis();
        bitrateController.start();
    }

    /**
     * 连接成功，直播中时重新开始录制。
     */
    public void onConnected() {
        // Visibility is not checked here, so a Living status plus a known size restarts recording
        // even if the app is in the background.
        if (localStatus == LocalStatus.Living && videoWidth > 0) {
            startRecording();
            applyPendingZoom();
            BaseAction baseAction = new ActionMessage("CameraLogic.action_change_direction");
            baseAction.setArg1(direction);
            RxBus.getInstance().post(baseAction);
        }
        connectionState = ConnectionState.Connected;
        // Called on every connection, which resets lastSampleTime so the first sample after
        // connecting is measured from this moment.
        startBitrateControl();
    }

    public void stopRecording() {
        recorder.stop();
    }

    /**
     * 距上次采样超过40毫秒时进行码率采样
     */
    public void sampleBitrate() {
        // Throttles sampling: with lastSampleTime at 0, frames at 30 and 50 ms give one sample at
        // 50 ms and move the window there. sampleDrop shares the same timestamp, so a drop also
        // delays the next frame sample.
        if (System.currentTimeMillis() - lastSampleTime > 40) {
            bitrateController.recordFrame();
            lastSampleTime = System.currentTimeMillis();
        }
    }

    /**
     * 跳过绘制（上一帧尚未发送完）时，距上次采样超过40毫秒则记为一次丢帧
     */
    public void sampleDrop() {
        if (System.currentTimeMillis() - lastSampleTime > 40) {
            bitrateController.recordDrop();
            lastSampleTime = System.currentTimeMillis();
        }
    }

    /**
     * 对端请求关键帧
     */
    public void requestKeyFrame() {
        recorder.requestKeyFrame();
    }

    /**
     * 退出直播：停止码率控制和录制，回到初始状态
     */
    public void onClose() {
        // Returns the connection state to Disconnected, so the next startLiving posts action_start
        // again.
        stopBitrateControl();
        stopRecording();
        localStatus = LocalStatus.Stopped;
        connectionState = ConnectionState.Disconnected;
    }

    private boolean isLiving() {
        return connectionState == ConnectionState.Connected && localStatus == LocalStatus.Living && visibilityState == VisibilityState.Foreground;
    }

    /**
     * Not the exact negation of isLiving: Connecting counts as not disconnected, so a camera
     * started while connecting, living and in the foreground keeps running.
     */
    private boolean shouldPause() {
        return visibilityState == VisibilityState.Background || localStatus != LocalStatus.Living || connectionState == ConnectionState.Disconnected;
    }

    public void resumeIfLiving() {
        if (isLiving()) {
            resumeRecording();
        }
    }

    public void pauseIfLiving() {
        if (isLiving()) {
            pauseRecording();
        }
    }

    private void pauseRecording() {
        recorder.pause();
    }

    private void resumeRecording() {
        recorder.resume();
    }

    /**
     * Zero means nothing is pending, so a zoom of 0 requested while not living is dropped rather
     * than applied later.
     */
    private void applyPendingZoom() {
        if (pendingZoom != 0) {
            recorder.setZoom(pendingZoom);
            pendingZoom = 0;
        }
    }

    /**
     * 设置方向，直播中时立即通知方向变化。
     *
     * @param direction 方向参数
     */
    public void setDirection(int direction) {
        this.direction = direction;
        if (isLiving()) {
            BaseAction baseAction = new ActionMessage("CameraLogic.action_change_direction");
            baseAction.setArg1(this.direction);
            RxBus.getInstance().post(baseAction);
        }
    }

    /**
     * 缩放
     *
     * @param zoom 缩放系数
     */
    public void setZoom(int zoom) {
        // Zooms at once only while live in the foreground; otherwise the latest value replaces any
        // earlier pending one.
        if (isLiving()) {
            recorder.setZoom(zoom);
        } else {
            pendingZoom = zoom;
        }
    }

    /**
     * 设置直播分辨率
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // A size change while live restarts the encoder at the new size and posts the direction
        // again.
        if (isLiving()) {
            startRecording();
            applyPendingZoom();
            BaseAction baseAction = new ActionMessage("CameraLogic.action_change_direction");
            baseAction.setArg1(direction);
            RxBus.getInstance().post(baseAction);
        }
    }

    private void startRecording() {
        // The size must be set before restart so the rebuilt encoder uses it.
        recorder.setEncoderSize(videoWidth, videoHeight);
        recorder.restart();
    }

    public LocalStatus getLocalStatus() {
        return localStatus;
    }

    public void stopBitrateControl() {
        bitrateController.stop();
    }

    @Override
    public void onEncodeInfo(int width, int height, float frameRate) {
        // Target is pixels times frame rate, cast to int: 1280 by 720 at 30 fps gives 27,648,000.
        // If the encoder comes up while not live, both bitrate control and recording are paused at
        // once.
        bitrateController.setTargetBitrate((int) (width * height * frameRate));
        bitrateController.reset();
        if (!isLiving()) {
            bitrateController.pause();
            pauseRecording();
        }
    }
}
