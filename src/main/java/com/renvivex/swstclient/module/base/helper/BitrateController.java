/*
 * Adjusts a video bitrate from frame-drop ratios measured on a worker HandlerThread. Callers count
 * delivered and dropped frames with recordFrame and recordDrop; once start runs, adjustBitrate
 * fires every second, turns the counts into a drop percentage and zeroes them. Ten net high-drop
 * rounds lower the bitrate, ten low-drop rounds raise it, and each change is reported to the
 * listener.
 */
package com.renvivex.swstclient.module.base.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.renvivex.log.loglib.Logger;

/**
 * A bitrate controller which lowers the bitrate when many frames drop
 * and raises it again when few frames drop.
 */
public class BitrateController {
    private static final String THREAD_NAME = "a";
    private static final int MSG_ADJUST = 18;
    private static final int ADJUST_INTERVAL_MS = 1000;
    private static final int HIGH_LOAD_PERCENT = 50;
    private static final int LOW_LOAD_PERCENT = 25;
    private static final int STEP_COUNT = 10;
    private static final int RETRY_LIMIT = 4;
    private static final int MIN_SAMPLE_COUNT = 5;

    private BitrateListener listener;
    private Handler handler;
    private HandlerThread workerThread;
    private int sampleCount;
    private int errorCount;
    private int currentBitrate;
    private int maxBitrate;
    /**
     * stableCount counts low-drop rounds toward a raise and is halved by each high-drop round;
     * cycleCount counts high-drop rounds toward a cut and falls by one on each low-drop round.
     */
    private int stableCount;
    private int cycleCount;
    /**
     * While true, rounds still run every second but discard their samples.
     */
    private boolean paused;

    public BitrateController(BitrateListener listener) {
        this.listener = listener;
    }

    public void recordFrame() {
        sampleCount += 1;
    }

    public void recordDrop() {
        sampleCount += 1;
        errorCount += 1;
    }

    /** Counts frames and drops afresh (after the encoder changed). */
    public void reset() {
        sampleCount = 0;
        errorCount = 0;
        stableCount = 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setTargetBitrate(int bitrate) {
        // The first value becomes both the current and the maximum bitrate.
        if (currentBitrate == 0) {
            currentBitrate = bitrate;
        } else {
            // keep the current bitrate at the same share of the new maximum
            long currentTime = bitrate;
            // Computed in long so the product cannot overflow int; current 4000 with old max 8000
            // and new max 6000 gives 6000 * 4000 / 8000 = 3000.
            currentTime *= currentBitrate;
            currentTime /= maxBitrate;
            currentBitrate = (int) currentTime;
        }
        maxBitrate = bitrate;
    }

    public synchronized void start() {
        // stop first drops any previous worker thread, so calling start twice leaves one timer.
        stop();
        paused = false;
        sampleCount = 0;
        errorCount = 0;
        stableCount = 0;
        cycleCount = 0;
        if (handler == null) {
            workerThread = new HandlerThread(THREAD_NAME);
            workerThread.start();
            handler = new Handler(workerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    int what = msg.what;
                    if (what == MSG_ADJUST) {
                        adjustBitrate();
                        // Rescheduled after each round, giving a repeating one-second cycle that
                        // stop ends by removing the message and quitting the thread.
                        sendEmptyMessageDelayed(MSG_ADJUST, ADJUST_INTERVAL_MS);
                    }
                }
            };
            handler.sendEmptyMessageDelayed(MSG_ADJUST, ADJUST_INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        paused = true;
        if (handler != null) {
            handler.removeMessages(MSG_ADJUST);
            workerThread.quit();
            handler = null;
            workerThread = null;
        }
    }

    private void adjustBitrate() {
        // Fewer than five samples are too few for a ratio, and a paused round is discarded as
        // well.
        if (sampleCount < MIN_SAMPLE_COUNT || paused) {
            sampleCount = errorCount = 0;
            return;
        }
        // Larger samples are scaled down to 30, keeping the ratio: 60 samples with 20 drops become
        // 30 with 10, which is 33 percent and changes nothing.
        if (sampleCount > 30) {
            int dropCount = errorCount * 30 / sampleCount;
            sampleCount = 30;
            errorCount = dropCount;
            if (errorCount <= 0) {
                errorCount = 0;
            }
        }
        int percent = errorCount * 100 / sampleCount;
        if (percent > HIGH_LOAD_PERCENT) {
            stableCount /= 2;
            cycleCount++;
            if (cycleCount == STEP_COUNT) {
                // Cuts to two thirds but not below a quarter of the maximum: current 6000 with max
                // 8000 gives 4000; current 2400 gives 1600, raised to 2000.
                int target = currentBitrate * 2 / 3;
                target = target > (maxBitrate / 4) ? target : (maxBitrate / 4);
                int previous = currentBitrate;
                currentBitrate = target;
                stableCount = 0;
                cycleCount = 0;
                if (previous != target && listener != null) {
                    Logger.info(THREAD_NAME, "downgrade bitrate level");
                    listener.onBitrateChanged(currentBitrate);
                }
            }
        } else if (percent < LOW_LOAD_PERCENT) {
            stableCount++;
            cycleCount = (cycleCount > 0) ? cycleCount - 1 : 0;
            if (stableCount == STEP_COUNT) {
                stableCount = 0;
                cycleCount = 0;
                if (currentBitrate != maxBitrate) {
                    // Raises by one eighth, capped at the maximum: 4000 becomes 4500, and 7500
                    // becomes 8000 rather than 8437.
                    currentBitrate = Math.min(maxBitrate, currentBitrate * 9 / 8);
                    if (listener != null) {
                        Logger.info(THREAD_NAME, "upgrade bitrate level");
                        listener.onBitrateChanged(currentBitrate);
                    }
                }
            }
        }
        sampleCount = errorCount = 0;
    }

    public interface BitrateListener {
        void onBitrateChanged(int bitrate);
    }
}
