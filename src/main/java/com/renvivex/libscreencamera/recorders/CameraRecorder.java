package com.renvivex.libscreencamera.recorders;

import android.content.Context;

import com.renvivex.libscreencamera.MediaCodecInitException;
import com.renvivex.libscreencamera.base.EncodeTask;
import com.renvivex.libscreencamera.utils.LogDispatcher;

/**
 * The camera recorder of the camera live screen: the preview of {@link CameraPreviewRecorder} plus the
 * H.264 encoder fed from the drawer while recording. Encoded frames go to the frame listeners
 * ({@link #addListener}); the encode size and parameters take effect on {@link #restart()}.
 */
public class CameraRecorder extends CameraPreviewRecorder {
    private static final String TAG = "com.renvivex.libscreencamera." + CameraRecorder.class.getSimpleName();

    /** Told about the recorder's life (nothing is reported through it yet). */
    public interface RecorderListener {
    }

    private EncodeTask encodeTask;
    private RecorderListener recorderListener;
    private volatile boolean recording;
    private volatile boolean paused;

    public CameraRecorder(Context context, int clarity, int width, int height) throws MediaCodecInitException {
        super(context, clarity, width, height);
    }

    public void setRecorderListener(RecorderListener listener) {
        recorderListener = listener;
    }

    /** (Re)starts encoding with the current size and parameters; the frames flow once the codec runs. */
    public synchronized void restart() {
        recording = true;
        removeEncodeTask();
        encoder.restart();
    }

    /** Stops encoding; the preview goes on. */
    public synchronized void stop() {
        recording = false;
        removeEncodeTask();
    }

    public void pause() {
        paused = true;
        EncodeTask task = encodeTask;
        if (task != null) {
            task.setEnabled(false);
        }
    }

    public void resume() {
        paused = false;
        EncodeTask task = encodeTask;
        if (task != null) {
            task.setEnabled(true);
        }
    }

    /** Clarity {@link #CLARITY_HD} or {@link #CLARITY_SMOOTH}: the bitrate factor, applied at once. */
    public void setZoom(int clarity) {
        encoder.setQuality(qualityOf(clarity));
        notifySizeChanged();
        if (recording) {
            restart();
        }
    }

    public void requestKeyFrame() {
        try {
            encoder.requestKeyFrame();
        } catch (IllegalStateException e) {
            LogDispatcher.dispatch(TAG, "requestKeyFrame: " + e.getMessage());
        }
    }

    /** The codec runs: its input surface becomes a target of the drawer. */
    @Override
    public synchronized void onStarted() {
        if (!recording || drawer == null) {
            return;
        }
        removeEncodeTask();
        EncodeTask task = new EncodeTask();
        task.setSurface(encoder.getInputSurface());
        task.setWidth(encoder.getEncodeSize().width);
        task.setHeight(encoder.getEncodeSize().height);
        task.setFrameRate(0);
        task.setListener(this);
        task.setEnabled(!paused);
        encodeTask = task;
        drawer.addTargetAsync(task);
        notifySizeChanged();
    }

    private void removeEncodeTask() {
        EncodeTask task = encodeTask;
        encodeTask = null;
        if (task != null) {
            task.setEnabled(false);
            if (drawer != null) {
                drawer.removeTargetAsync(task);
            }
        }
    }

    @Override
    public synchronized void stopCapture() {
        recording = false;
        encodeTask = null;
        super.stopCapture();
    }
}
