/*
 * Turns per-frame decoder events into per-window statistics and forwards them to an
 * IAnalyticsListener. Each event kind keeps its own start time and counter. A start time of 0
 * means no window is open. The first event opens a window, and the first event after the interval
 * has passed reports the count and resets both values. Init, resolution and per-frame render
 * events are forwarded unchanged.
 */
package com.renvivex.libmediacodec.analyze

import android.os.SystemClock
import kotlin.math.abs

/**
 * A simple IDecoderObserver implementation.
 * This class just wrap a [IAnalyticsListener] and calculate the desired value like decode frequency etc.
 */
class SimpleDecoderObserver(private var analyticsListener: IAnalyticsListener?) :
    IDecoderObserver {

    /**
     * Fixed at construction: a listener interval of 1000, or no listener at all, gives 967. A
     * listener set later through setAnalyticsListener does not change it.
     */
    private val statisticsInterval =
        (analyticsListener?.statisticsInterval ?: 1000L) - 33

    private var decodeStartTime = 0L
    private var queueStartTime = 0L
    private var receiveStartTime = 0L
    private var renderStartTime = 0L
    private var decodeFrameCount = 0
    private var queueFrameCount = 0
    private var receiveFrameCount = 0
    private var renderCount = 0
    private var totalSize = 0

    override fun onDecoderInit(codecName: String, isSoftDecoder: Boolean) {
        analyticsListener?.onDecoderInit(codecName, isSoftDecoder)
    }

    override fun onFrameDecoded(ptsms: Long, originSize: Long, decodeSize: Long) {
        decodeFrameCount++
        if (decodeStartTime == 0L) {
            decodeStartTime = SystemClock.uptimeMillis()
        }
        // The count includes the frame that opened the window and the one that closes it.
        if (SystemClock.uptimeMillis() - decodeStartTime > statisticsInterval) {
            analyticsListener?.onDecodeFrequency(decodeFrameCount)
            // Reports only the absolute decodeSize of the frame that closes the window, not an
            // accumulated value.
            analyticsListener?.onCumulativeDelay(abs(decodeSize))
            decodeFrameCount = 0
            decodeStartTime = 0L
        }
    }

    override fun onFrameQueued(ptsms: Long, size: Long) {
        queueFrameCount++
        if (queueStartTime == 0L) {
            queueStartTime = SystemClock.uptimeMillis()
        }
        if (SystemClock.uptimeMillis() - queueStartTime > statisticsInterval) {
            analyticsListener?.onQueueFrequency(queueFrameCount)
            queueFrameCount = 0
            queueStartTime = 0L
        }
    }

    override fun onFrameReceived(ptsms: Long, size: Int) {
        receiveFrameCount++
        totalSize += size
        if (receiveStartTime == 0L) {
            receiveStartTime = SystemClock.uptimeMillis()
        }
        val timePass = SystemClock.uptimeMillis() - receiveStartTime
        if (timePass > statisticsInterval) {
            analyticsListener?.onReceiveFrequency(receiveFrameCount)
            // Bytes become kilobits per second. With 125000 bytes over a timePass of 1000 ms:
            // 1000000/1000 = 1000, times 1000 = 1000000, divided by 1024 = 976 after truncation.
            // With a positive interval, timePass is at least 1 here, so the division cannot be by
            // zero.
            analyticsListener?.onBitrate(totalSize * 8 / timePass * 1000 / 1024)
            totalSize = 0
            receiveFrameCount = 0
            receiveStartTime = 0L
        }
    }

    override fun onFrameRendered(ptsms: Long) {
        // Forwarded for every frame, before and independently of the window counting below.
        analyticsListener?.onFrameRendered(ptsms)
        renderCount++
        if (renderStartTime == 0L) {
            renderStartTime = SystemClock.uptimeMillis()
        }
        if (SystemClock.uptimeMillis() - renderStartTime > statisticsInterval) {
            analyticsListener?.onRenderFrequency(renderCount)
            renderStartTime = 0L
            renderCount = 0
        }
    }

    override fun onResolutionChanged(width: Int, height: Int) {
        analyticsListener?.onResolutionChanged(width, height)
    }

    /**
     * Replaces the target of later callbacks but leaves statisticsInterval unchanged.
     */
    override fun setAnalyticsListener(analyticsListener: IAnalyticsListener) {
        this.analyticsListener = analyticsListener
    }

}
