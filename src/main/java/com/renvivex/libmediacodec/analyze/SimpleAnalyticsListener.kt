/*
 * Formats each statistic from the decoder pipeline into a log line and, when a panel is present,
 * into a panel label. Each label carries a unit suffix: "fps" for rates, "kbps" for bitrate and
 * "ms" for delay. Every panel update is posted to the panel's rootView instead of being applied
 * directly. The class is open, so subclasses can override single callbacks.
 */
package com.renvivex.libmediacodec.analyze

import com.renvivex.log.loglib.Logger

/**
 * A simple IAnalyticsListener implementation that prints analysis info to the log and shows it on the presentation panel.
 */
open class SimpleAnalyticsListener(
    var presentationPanel: IPresentationPanel?
) : IAnalyticsListener {

    companion object {
        private const val TAG = "SimpleAnalyticsListener"
        /**
         * Returned as the statistics interval; SimpleDecoderObserver subtracts 33 from it when
         * measuring its windows.
         */
        private const val DEFAULT_STATISTICS_INTERVAL = 1000L
    }

    override fun getStatisticsInterval(): Long = DEFAULT_STATISTICS_INTERVAL

    /**
     * Logging is gated by shouldPrintLog, but the panel update does not depend on it.
     */
    override fun onDecodeFrequency(frequency: Int) {
        if (shouldPrintLog()) {
            Logger.debug(TAG, "$logPrefix decode frequency: $frequency")
        }
        presentationPanel?.let { panel ->
            panel.rootView.post {
                panel.setDecoderFrameRate("$frequency fps")
            }
        }
    }

    /**
     * Only logs; there is no panel field for the queue rate.
     */
    override fun onQueueFrequency(frequency: Int) {
        if (shouldPrintLog()) {
            Logger.debug(TAG, "$logPrefix queue frequency: $frequency")
        }
    }

    override fun onReceiveFrequency(frequency: Int) {
        if (shouldPrintLog()) {
            Logger.debug(TAG, "$logPrefix receive frequency: $frequency")
        }
        presentationPanel?.let { panel ->
            panel.rootView.post {
                panel.setDateReceiveRate("$frequency fps")
            }
        }
    }

    override fun onRenderFrequency(frequency: Int) {
        if (shouldPrintLog()) {
            Logger.debug(TAG, "$logPrefix render frequency: $frequency")
        }
        presentationPanel?.let { panel ->
            panel.rootView.post {
                panel.setRenderRate("$frequency fps")
            }
        }
    }

    /**
     * Deliberately empty; per-frame render events are not shown here.
     */
    override fun onFrameRendered(ptsMills: Long) {

    }

    override fun onBitrate(bitrate: Long) {
        if (shouldPrintLog()) {
            Logger.debug(TAG, "$logPrefix bitrate: $bitrate")
        }
        presentationPanel?.let { panel ->
            panel.rootView.post {
                panel.setBitrate("$bitrate kbps")
            }
        }
    }

    /**
     * The panel shows only the codec name; isSoftDecoder appears only in the log.
     */
    override fun onDecoderInit(codecName: String, isSoftDecoder: Boolean) {
        if (shouldPrintLog()) {
            Logger.debug(TAG, "$logPrefix decoder init: $codecName isSoftDecoder: $isSoftDecoder")
        }

        presentationPanel?.let { panel ->
            panel.rootView.post {
                panel.setCodecName(codecName)
            }
        }
    }

    override fun onResolutionChanged(width: Int, height: Int) {
        if (shouldPrintLog()) {
            Logger.debug(TAG, "$logPrefix resolution changed: $width x $height")
        }
        presentationPanel?.let { panel ->
            panel.rootView.post {
                panel.setResolution(width, height)
            }
        }
    }

    /**
     * The value shown is whatever the observer passes in, labeled in milliseconds.
     */
    override fun onCumulativeDelay(delay: Long) {
        if (shouldPrintLog()) {
            Logger.debug(TAG, "$logPrefix cumulative delay: $delay")
        }
        presentationPanel?.let { panel ->
            panel.rootView.post {
                panel.setCumulativeDelay("$delay ms")
            }
        }
    }
}
