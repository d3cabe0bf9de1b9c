/*
 * Turns decoder analytics callbacks into readable statistics. An internal IAnalyticsListener
 * writes the latest rates, delay, bitrate, resolution and decoder identity into volatile fields
 * and atomic counters. After most updates it builds a DecoderPerformanceInfo snapshot for each
 * registered listener. The public simpleDecoderObserver wraps that listener, so the decoder that
 * receives it drives the updates. getDecoderPerformanceInfo can also be polled at any time, and
 * resetStatistics clears the counters and numeric values.
 */
package com.renvivex.swstclient.module.desktop.decoder

import com.renvivex.libmediacodec.analyze.IAnalyticsListener
import com.renvivex.libmediacodec.analyze.SimpleDecoderObserver
import com.renvivex.log.loglib.Logger
import java.util.concurrent.atomic.AtomicLong

/**
 * 桌面应用解码器观察者
 *
 * 负责监控和统计解码器性能，包括：
 * - 解码帧率（decodeFrequency）
 * - 渲染帧率（renderFrequency）
 * - 累积延时（cumulativeDelay）
 * - 码率（bitrate）
 * - 解码器信息
 * - 分辨率信息
 */
class DesktopDecoderObserver {

    companion object {
        private const val TAG = "DesktopDecoderObserver"
    }

    // 性能监听器列表
    private val performanceListeners = mutableListOf<DecoderPerformanceListener>()
    @Volatile
    var decodeFrameRate = 0.0
        private set
    @Volatile
    var renderFrameRate = 0.0
        private set
    @Volatile
    var cacheDelay: Long = 0L
        private set
    @Volatile
    var decoderName = "未知"
        private set
    @Volatile
    var decoderStatus = "未知"
        private set
    /**
     * The custom setter notifies listeners on every assignment, so onResolutionChanged sends three
     * notifications and resetStatistics sends two. Between the width and height assignments,
     * listeners can see the new width paired with the old height.
     */
    @Volatile
    var currentWidth = 0
        set(value) {
            field = value
            notifyPerformanceChanged()
        }
    @Volatile
    var currentHeight = 0
        set(value) {
            field = value
            notifyPerformanceChanged()
        }
    @Volatile
    var currentBitrate: Long = 0L
        private set

    // 总体统计
    private val totalFramesDecoded = AtomicLong(0)
    private val totalFramesRendered = AtomicLong(0)
    private val totalDecodeTime = AtomicLong(0)
    private val totalRenderTime = AtomicLong(0)
    @Volatile
    var receiveFrequency = 0
        private set

    /**
     * 性能监听器接口
     */
    interface DecoderPerformanceListener {
        fun onPerformanceChanged(info: DecoderPerformanceInfo)
    }

    /**
     * 解码器性能信息数据类
     */
    data class DecoderPerformanceInfo(
        val decodeFrameRate: Double,
        val renderFrameRate: Double,
        val cacheDelay: Long,
        val decoderName: String,
        val decoderStatus: String,
        val totalFramesDecoded: Long,
        val totalFramesRendered: Long,
        val currentWidth: Int,
        val currentHeight: Int,
        val currentBitrate: Long,
        val receiveFrequency: Int
    )

    /**
     * Each listener gets its own freshly built snapshot, and an exception from one listener is
     * logged while the loop continues with the rest.
     */
    private fun notifyPerformanceChanged() {
        performanceListeners.forEach {
            try {
                it.onPerformanceChanged(getDecoderPerformanceInfo())
            } catch (e: Exception) {
                Logger.errorThrowable(TAG, "通知性能监听器失败", e)
            }
        }
    }
    /**
     * 创建分析监听器
     */
    private fun createAnalyticsListener(): IAnalyticsListener {
        return object : IAnalyticsListener {
            override fun onDecodeFrequency(frameRate: Int) {
                // The integer rate is stored as a Double and also added to the running total.
                decodeFrameRate = frameRate.toDouble();
                totalFramesDecoded.addAndGet(frameRate.toLong())
                notifyPerformanceChanged()
            }

            override fun onRenderFrequency(frameRate: Int) {
                renderFrameRate = frameRate.toDouble();
                totalFramesRendered.addAndGet(frameRate.toLong())
                notifyPerformanceChanged()
            }

            override fun onCumulativeDelay(delayMs: Long) {
                cacheDelay = delayMs
                notifyPerformanceChanged()
            }

            override fun onBitrate(bitrate: Long) {
                currentBitrate = bitrate
                notifyPerformanceChanged()
            }

            override fun onResolutionChanged(width: Int, height: Int) {
                currentWidth = width
                currentHeight = height
                notifyPerformanceChanged()
            }

            /**
             * This callback only accumulates render time and, unlike the other callbacks, does not
             * notify listeners.
             */
            override fun onFrameRendered(renderTimeMs: Long) {
                totalRenderTime.addAndGet(renderTimeMs)
            }

            override fun onDecoderInit(decoderName: String, isSoftwareDecoder: Boolean) {
                this@DesktopDecoderObserver.decoderName = decoderName
                // Any decoder not flagged as software is labelled hardware.
                this@DesktopDecoderObserver.decoderStatus = if (isSoftwareDecoder) "软解码" else "硬解码"

                Logger.debug(TAG, "解码器初始化: $decoderName, 软解码: $isSoftwareDecoder")
                notifyPerformanceChanged()
            }

            /**
             * A fixed 1000 is returned as the statistics interval.
             */
            override fun getStatisticsInterval(): Long {
                return 1000L
            }

            override fun onQueueFrequency(frequency: Int) {
                // 队列频率不做统计
            }

            override fun onReceiveFrequency(frequency: Int) {
                receiveFrequency = frequency
                notifyPerformanceChanged()
            }
        }
    }

    /**
     * 获取解码器性能信息
     */
    fun getDecoderPerformanceInfo(): DecoderPerformanceInfo {
        return DecoderPerformanceInfo(
            decodeFrameRate = decodeFrameRate,
            renderFrameRate = renderFrameRate,
            cacheDelay = cacheDelay,
            decoderName = decoderName,
            decoderStatus = decoderStatus,
            totalFramesDecoded = totalFramesDecoded.get(),
            totalFramesRendered = totalFramesRendered.get(),
            currentWidth = currentWidth,
            currentHeight = currentHeight,
            currentBitrate = currentBitrate,
            receiveFrequency = receiveFrequency
        )
    }

    /**
     * 添加性能监听器
     */
    fun addPerformanceListener(listener: DecoderPerformanceListener) {
        // Duplicates are ignored, so a listener registered twice still gets one callback per
        // change, and a single remove detaches it.
        if (!performanceListeners.contains(listener)) {
            performanceListeners.add(listener)
        }
    }

    /**
     * 移除性能监听器
     */
    fun removePerformanceListener(listener: DecoderPerformanceListener) {
        performanceListeners.remove(listener)
    }

    /**
     * 重置统计信息
     */
    fun resetStatistics() {
        // decoderName and decoderStatus are left as they are; only the counters and numeric values
        // return to zero.
        totalFramesDecoded.set(0)
        totalFramesRendered.set(0)
        totalDecodeTime.set(0)
        totalRenderTime.set(0)
        decodeFrameRate = 0.0
        renderFrameRate = 0.0
        cacheDelay = 0
        currentWidth = 0
        currentHeight = 0
        currentBitrate = 0
        receiveFrequency = 0
        Logger.debug(TAG, "重置解码器统计信息")
    }

    /**
     * This is initialised last in declaration order, after the fields and the listener list that
     * its analytics callbacks write to.
     */
    val simpleDecoderObserver = SimpleDecoderObserver(
        analyticsListener = createAnalyticsListener()
    )
}
