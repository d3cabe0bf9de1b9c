package com.renvivex.swstclient.module.network.relay

import com.renvivex.swstclient.module.network.relay.NettyRelayServer.Companion.isPerformanceMonitoringEnabled

import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class RelayPerformanceMetrics {
    private val packetSizes = mutableListOf<Long>()
    private val latencies = mutableListOf<Long>()
    private var totalPacketSize = 0L
    private var packetCount = 0
    private var totalLatency = 0L
    private var latencyCount = 0

    // 帧率统计
    private var frameCount = 0
    private var forwardFrameCount = 0
    var currentFrameRate = 0.0
        private set
    var currentForwardFrameRate = 0.0
        private set
    private var frameRateStartTime = System.currentTimeMillis()
    private var forwardFrameRateStartTime = System.currentTimeMillis()
    private val frameRateHistory = mutableListOf<Double>()
    private val MAX_FRAME_RATE_HISTORY = 10
    private val FRAME_RATE_CALC_INTERVAL = 3000L // 3秒计算一次帧率

    // 网络质量统计
    var currentNetworkQuality = "未知"
        private set
    private val networkQualityHistory = mutableListOf<String>()
    private val MAX_NETWORK_QUALITY_HISTORY = 5

    // 吞吐量统计
    var totalBytesReceived = AtomicLong(0)
    var totalBytesSent = AtomicLong(0)

    // 连接统计
    var activeConnections = AtomicInteger(0)
    var totalConnections = AtomicInteger(0)
    var connectionFailures = AtomicInteger(0)
    var lastThroughputResetTime = System.currentTimeMillis()

    private val MAX_SAMPLES = 100

    /**
     * 数据包大小统计
     */
    @Synchronized
    fun recordPacketSize(size: Long) {
        // 检查性能监控是否启用
        if (!isPerformanceMonitoringEnabled()) {
            return
        }
        totalPacketSize += size
        packetCount++
        packetSizes.add(size)
        if (packetSizes.size > MAX_SAMPLES) {
            packetSizes.removeAt(0)
        }
    }

    /**
     * 帧率统计
     */
    @Synchronized
    fun recordFrame() {
        // 检查性能监控是否启用
        if (!isPerformanceMonitoringEnabled()) {
            return
        }
        frameCount++
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - frameRateStartTime

        // 每3秒计算一次帧率
        if (elapsedTime >= FRAME_RATE_CALC_INTERVAL) {
            currentFrameRate = frameCount * 1000.0 / elapsedTime
            frameRateHistory.add(currentFrameRate)
            if (frameRateHistory.size > MAX_FRAME_RATE_HISTORY) {
                frameRateHistory.removeAt(0)
            }

            // 重置计数器和时间窗口
            frameCount = 0
            frameRateStartTime = currentTime
        }
    }

    /**
     * 转发帧率统计（成功转发的帧）
     */
    @Synchronized
    fun recordForwardFrame() {
        // 检查性能监控是否启用
        if (!isPerformanceMonitoringEnabled()) {
            return
        }
        forwardFrameCount++
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - forwardFrameRateStartTime

        // 每3秒计算一次转发帧率
        if (elapsedTime >= FRAME_RATE_CALC_INTERVAL) {
            currentForwardFrameRate = forwardFrameCount * 1000.0 / elapsedTime

            // 重置计数器和时间窗口
            forwardFrameCount = 0
            forwardFrameRateStartTime = currentTime
        }
    }

    /**
     * 网络质量评估
     */
    @Synchronized
    fun updateNetworkQuality(quality: String) {
        currentNetworkQuality = quality
        networkQualityHistory.add(quality)
        if (networkQualityHistory.size > MAX_NETWORK_QUALITY_HISTORY) {
            networkQualityHistory.removeAt(0)
        }
    }

    fun getAverageFrameRate(): Double =
        if (frameRateHistory.isEmpty()) 0.0 else frameRateHistory.sum() / frameRateHistory.size

    @Synchronized
    fun recordBytesReceived(bytes: Long) {
        // 检查性能监控是否启用
        if (!isPerformanceMonitoringEnabled()) {
            return
        }
        totalBytesReceived.addAndGet(bytes)
    }

    @Synchronized
    fun recordBytesSent(bytes: Long) {
        // 检查性能监控是否启用
        if (!isPerformanceMonitoringEnabled()) {
            return
        }
        totalBytesSent.addAndGet(bytes)
    }

    fun resetThroughputStats() {
        // 重置吞吐量统计
        totalBytesReceived.set(0)
        totalBytesSent.set(0)
        // 更新重置时间戳
        lastThroughputResetTime = System.currentTimeMillis()
    }

    /**
     * 性能报告生成
     */
    @Synchronized
    fun generateReport(): String {
        val avgPacketSize = if (packetCount > 0) totalPacketSize / packetCount else 0
        val avgLatency = if (latencyCount > 0) totalLatency / latencyCount else 0
        val avgFrameRate = getAverageFrameRate()

        return """
            |中继服务器性能报告:
            |数据包: 平均大小=${avgPacketSize}字节, 总数=${packetCount}
            |延迟: 平均=${avgLatency}ms
            |连接: 当前=${activeConnections.get()}, 峰值=${totalConnections.get()}, 失败=${connectionFailures.get()}
            |流量: 接收=${totalBytesReceived.get() / 1024}KB, 发送=${totalBytesSent.get() / 1024}KB
            |帧率: 当前=${"%.2f".format(Locale.getDefault(), currentFrameRate)}fps, 平均=${"%.2f".format(Locale.getDefault(), avgFrameRate)}fps
            |转发帧率: ${"%.2f".format(Locale.getDefault(), currentForwardFrameRate)}fps
            |网络质量: $currentNetworkQuality
        """.trimMargin()
    }

    @Synchronized
    fun recordLatency(latency: Long) {
        // 检查性能监控是否启用
        if (!isPerformanceMonitoringEnabled()) {
            return
        }
        totalLatency += latency
        latencyCount++
        latencies.add(latency)
        if (latencies.size > MAX_SAMPLES) {
            latencies.removeAt(0)
        }
    }

    @Synchronized
    fun updateConnectionCount(count: Int) {
        // 检查性能监控是否启用
        if (!isPerformanceMonitoringEnabled()) {
            return
        }
        activeConnections.set(count)
        if (count > totalConnections.get()) {
            totalConnections.set(count)
        }
    }

    @Synchronized
    fun reset() {
        packetSizes.clear()
        latencies.clear()
        totalPacketSize = 0L
        packetCount = 0
        totalLatency = 0L
        latencyCount = 0
        totalBytesReceived.set(0L)
        totalBytesSent.set(0L)
    }
}
