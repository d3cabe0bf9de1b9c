/*
 * Captures the screen through a MediaProjection virtual display and feeds it to a video encoder,
 * using the encoder and drawer that RecordController creates. When useCaptureState is false, the
 * virtual display renders straight into the encoder's input surface at the encode size. When it is
 * true, the display renders into a Surface over the drawer's SurfaceTexture, and the drawer
 * forwards frames to an EncodeTask. onStart builds the display and both tasks. Rotation, quality
 * and key-frame failures go through resetEncoder. onStarted, once all its parts exist, reattaches
 * display, drawer and task at the encoder's screen size. onStop and onStopped release the display
 * and surface.
 */
package com.renvivex.libscreencamera.recorders;

import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import com.renvivex.libscreencamera.MediaCodecInitException;
import com.renvivex.libscreencamera.base.RecordController;
import com.renvivex.libscreencamera.utils.LogDispatcher;
import com.renvivex.log.loglib.Logger;

import com.renvivex.libscreencamera.base.Dimension;
import com.renvivex.libscreencamera.base.EncodeTask;

import java.util.HashMap;

public class ScreenRecorder extends RecordController {
    /**
     * Used as the maxEncodeSize default by the shorter constructors.
     */
    public static final int DEFAULT_HEIGHT = 1080;
    private static final int DEFAULT_MODE = 1;
    private static final String TAG = "com.renvivex.libscreencamera." + ScreenRecorder.class.getSimpleName();
    private VirtualDisplay virtualDisplay;
    private Surface surface;
    private EncodeTask encodeTask;
    private EncodeTask secondaryTask;
    private MediaProjection mediaProjection;

    /**
     * Defaults: maxEncodeSize DEFAULT_HEIGHT, frames routed through the drawer (toEncoder true),
     * quality 3.0, hardware encoder and 30 fps; params go to createEncoder.
     */
    public ScreenRecorder(MediaProjection mediaProjection, int localWidth, int localHeight, int remoteWidth, int remoteHeight, HashMap<String, Integer> params) throws MediaCodecInitException {
        this(mediaProjection, localWidth, localHeight, remoteWidth, remoteHeight, DEFAULT_HEIGHT, params, true, 3.0F, true, 30);
    }

    /**
     * Same defaults as the params constructor, but with params null.
     */
    public ScreenRecorder(MediaProjection mediaProjection, int localWidth, int localHeight, int remoteWidth, int remoteHeight, int maxEncodeSize) throws MediaCodecInitException {
        this(mediaProjection, localWidth, localHeight, remoteWidth, remoteHeight, maxEncodeSize, null, true, 3.0F, true, 30);
    }

    public ScreenRecorder(MediaProjection mediaProjection, int localWidth, int localHeight, int remoteWidth, int remoteHeight) throws MediaCodecInitException {
        this(mediaProjection, localWidth, localHeight, remoteWidth, remoteHeight, DEFAULT_HEIGHT);
    }

    /**
     * The encoder is built first from the local and remote sizes. If createEncoder returns null,
     * nothing else is set up and MediaCodecInitException is thrown. Otherwise the drawer is
     * created at the local size and desired fps, and this recorder registers as its listener.
     * toEncoder becomes useCaptureState, which picks the capture path in startCapture and onStart.
     */
    public ScreenRecorder(MediaProjection mediaProjection, int localWidth, int localHeight, int remoteWidth, int remoteHeight, int maxEncodeSize, HashMap<String, Integer> params, boolean toEncoder, float quality, boolean useHardEncoder, int desireFps) throws MediaCodecInitException {
        LogDispatcher.dispatch(TAG, "init ScreenRecorder remote: " + remoteWidth + ", " + remoteHeight + " local:" + localWidth + ", " + localHeight + " useHardwareEncoder:" + useHardEncoder +" desireFps:" + desireFps +" controlFrameRate: "+toEncoder);
        this.mediaProjection = mediaProjection;
        this.encoder = this.createEncoder(new Dimension(localWidth, localHeight), new Dimension(remoteWidth, remoteHeight), quality, maxEncodeSize, params, useHardEncoder);
        if (this.encoder == null) {
            throw new MediaCodecInitException();
        } else {
            this.drawer = this.createDrawer(localWidth, localHeight, desireFps);
            this.drawer.setDrawerListener(this);
            this.useCaptureState = toEncoder;
        }
    }

    /**
     * Polls up to 50 times with a 10 ms sleep between tries, so it waits about half a second at
     * most and then returns null. An interrupt during a sleep is printed and polling continues.
     */
    private Surface acquireCodecSurface() {
        int times = 0;
        Surface codecSurface = null;

        while(times < 50) {
            codecSurface = this.encoder.getInputSurface();
            if (codecSurface != null) {
                return codecSurface;
            }

            LogDispatcher.dispatch(TAG, "Can't get codec surface, try again later, current times:" + times);

            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ++times;
        }

        return codecSurface;
    }

    private void setupVirtualDisplay(Surface surface, int width, int height) {
        LogDispatcher.dispatch(TAG, "setupVirtualDisplay: " + width + ", " + height + " mMediaProjection:" + this.mediaProjection);
        // Density is 1, and the display's callbacks run on the drawer's handler.
        this.virtualDisplay = this.mediaProjection.createVirtualDisplay(TAG, width, height, 1, 16, surface, (VirtualDisplay.Callback)null, this.drawer.getDrawHandler());
    }

    @Override
    public void startCapture() {
        super.startCapture();
        // In direct mode the display and tasks are built right here through onStart, and running
        // is set only after that returns.
        if(!useCaptureState) {
            onStart();
            running = true;
        }
    }

    @Override
    public synchronized void stopCapture() {
        super.stopCapture();
        // With both references cleared, pause, resume and setFrameRate do nothing and the getters
        // return null until onStart builds new tasks.
        this.encodeTask = null;
        this.secondaryTask = null;
    }

    public void changeDesiredFps(int fps) {
        Logger.debug(TAG, "changeDesireFps desireFps:" + fps);
        if (this.drawer != null) {
            this.drawer.setFps(fps);
        }

    }

    /**
     * Changes the stored encoder size and resolution without restarting the encoder, unlike
     * setQuality and changeRotation.
     */
    public void resize(int width, int height) {
        setEncoderSize(width,height);
        this.encoder.setResolution(width, height);
    }

    /**
     * The display is detached before its surface is released, and the encode task is disabled, so
     * neither keeps drawing into a dead surface. Only then is the new screen size stored and the
     * encoder restarted. onStarted is where a fresh surface is attached at that size.
     */
    public void changeRotation(int width, int height) {
        LogDispatcher.dispatch(TAG, "change rotation: " + width + ", " + height);
        if (this.virtualDisplay != null) {
            this.virtualDisplay.setSurface((Surface)null);
        }

        if (this.surface != null) {
            this.surface.release();
        }

        if (this.encodeTask != null) {
            this.encodeTask.setEnabled(false);
        }

        this.encoder.setScreenSize(new Dimension(width, height));
        this.resetEncoder();
    }

    public EncodeTask getEncodeTask() {
        return this.encodeTask;
    }

    public int getOutputHeight() {
        // Returns 0 when there is no encoder, and likewise for the width getter.
        return this.encoder != null ? this.encoder.getEncodeSize().height : 0;
    }

    public int getOutputWidth() {
        return this.encoder != null ? this.encoder.getEncodeSize().width : 0;
    }

    public EncodeTask getSecondaryTask() {
        return this.secondaryTask;
    }

    public void pauseEncodeTask() {
        if (this.encodeTask != null) {
            this.encodeTask.setEnabled(false);
        }

    }

    /**
     * If the encoder throws IllegalStateException, the stack trace is logged and the encoder is
     * restarted instead of a key frame being requested.
     */
    public void requestKeyFrame() {
        try {
            Logger.debug(TAG, "requestKeyFrame==");
            this.encoder.requestKeyFrame();
        } catch (IllegalStateException e) {
            LogDispatcher.dispatch(TAG, "catch exception\n " + Log.getStackTraceString(e));
            this.resetEncoder();
        }

    }

    /**
     * The encode task is queued for removal from the drawer before the restart, and onStarted adds
     * it back with the new input surface.
     */
    public void resetEncoder() {
        this.drawer.removeTargetAsync(this.encodeTask);
        this.encoder.restart();
    }

    public void resumeEncodeTask() {
        if (this.encodeTask != null) {
            this.encodeTask.setEnabled(true);
        }

    }

    /**
     * Quality takes effect through a full encoder restart; with no encoder this does nothing.
     */
    public void setQuality(float scale) {
        if (this.encoder == null) {
            return;
        }

        this.encoder.setQuality(scale);
        this.resetEncoder();
    }

    public void setFrameRate(int rate) {
        // The rate is ignored unless isValidRotation accepts it, and it reaches only the encode
        // task.
        if (!this.isValidRotation(rate)) {
            return;
        }

        if (this.encodeTask != null) {
            this.encodeTask.setFrameRate(rate);
        }
    }

    /**
     * Compares pixel areas, not width-to-height ratios. Example: the current encode size is
     * 1280x720 (921600) and the optimal size is 1920x1080 (2073600). The ratio is 2.25, which is
     * above 1.6, so the result is true.
     */
    public boolean isAspectRatioChanged(int width, int height) {
        Dimension encodeSize = this.encoder.getEncodeSize();
        Dimension optSize = this.encoder.calcOptimalSize(width, height);
        int encodeArea = encodeSize.width * encodeSize.height;
        int optArea = optSize.width * optSize.height;
        double aspectRatio = (double)Math.max(encodeArea, optArea) / (double)Math.min(encodeArea, optArea);
        return aspectRatio > 1.6D;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Only the display is released here; onStop also releases the surface.
        if (this.virtualDisplay != null) {
            this.virtualDisplay.release();
            this.virtualDisplay = null;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }

        if (this.virtualDisplay != null) {
            this.virtualDisplay.release();
            this.virtualDisplay = null;
        }

    }

    @Override
    public synchronized void onStarted() {
        // Acts only when the display, the drawer and its SurfaceTexture, and the encode task all
        // exist, so it does nothing before onStart or after stopCapture. It resizes display and
        // drawer to the encoder's screen size, attaches a new Surface over the drawer texture,
        // gives the task the encoder's current input surface, re-enables it and reports the new
        // size.
        if (this.virtualDisplay != null && this.drawer != null && this.drawer.getSurfaceTexture() != null && this.encodeTask != null) {
            this.virtualDisplay.resize(this.encoder.getScreenSize().width, this.encoder.getScreenSize().height, 1);
            this.drawer.setSize(this.encoder.getScreenSize().width, this.encoder.getScreenSize().height);
            this.surface = new Surface(this.drawer.getSurfaceTexture());
            this.virtualDisplay.setSurface(this.surface);
            this.encodeTask.setSurface(this.encoder.getInputSurface());
            this.encodeTask.setEnabled(true);
            this.drawer.addTarget(this.encodeTask);
            notifySizeChanged();
        }
    }

    @Override
    public void onStart() {
        // With a drawer width of 0, error 8 is dispatched and nothing is built, though
        // super.onStart still runs.
        if(drawer.getWidth()!=0) {
            try {
                // Direct mode writes into the codec input surface at the encode size; drawer mode
                // writes into a texture surface at the drawer size.
                if(!useCaptureState) {
                    this.surface = acquireCodecSurface();
                    this.setupVirtualDisplay(this.surface, this.encoder.getEncodeSize().width, this.encoder.getEncodeSize().height);
                } else {
                    this.surface = new Surface(this.drawer.getSurfaceTexture());
                    this.setupVirtualDisplay(this.surface, this.drawer.getWidth(), this.drawer.getHeight());
                }
            } catch (Exception e) {
                // Error 7 is dispatched and capture stopped; returning here skips super.onStart.
                e.printStackTrace();
                dispatchError(7, "create virtual display error: " + e);
                stopCapture();
                return;
            }

            this.encodeTask = new EncodeTask();
            // The codec surface is polled again for the task because this.surface is the texture
            // surface in drawer mode.
            this.encodeTask.setSurface(acquireCodecSurface());
            LogDispatcher.dispatch(TAG, "onTaskStart:" + encodeTask.describe());
            this.encodeTask.setFrameRate(0);
            this.encodeTask.setEnabled(true);
            this.encodeTask.setListener(this);
            this.drawer.addTargetAsync(this.encodeTask);
            // The secondary task starts disabled, sized to the drawer and marked repeat, and it
            // gets no surface here.
            this.secondaryTask = new EncodeTask();
            this.secondaryTask.setFrameRate(0);
            this.secondaryTask.setEnabled(false);
            this.secondaryTask.setListener(this);
            this.secondaryTask.setWidth(this.drawer.getWidth());
            this.secondaryTask.setHeight(this.drawer.getHeight());
            this.secondaryTask.setRepeat(true);
            this.drawer.addTargetAsync(this.secondaryTask);
            // The encoder starts only after both tasks are queued on the drawer.
            this.startEncoder();
        } else {
            dispatchError(8, "surface width is 0");
        }
        super.onStart();
    }
}
