/*
 * Tracks the state of one connection and derives frame rate, bitrate and latency from receive
 * events. recordDataReceived counts frames and bytes and feeds each latency into a moving average
 * of up to ten samples. Once at least STATISTICS_INTERVAL ms have passed since the last window, it
 * turns the counters into rates and starts a new window. setConnectionStatus stamps the start time
 * on CONNECTING and counts a reconnect when CONNECTED follows RECONNECTING, and getCurrentMetrics
 * copies all of this into a ConnectionInfo. The displayed values are volatile and latency samples
 * are taken under a lock, while the frame and byte counters are plain fields.
 */
package com.renvivex.swstclient.module.network

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs

class ConnectionMetrics {
    companion object {
        private const val TAG = "ConnectionMetrics"
        /**
         * Window length in milliseconds, compared against differences of
         * SystemClock.elapsedRealtime.
         */
        private const val STATISTICS_INTERVAL = 1000L // 1秒统计一次
    }

    // 连接状态
    enum class ConnectionStatus {
        DISCONNECTED,    // 未连接
        CONNECTING,      // 连接中
        CONNECTED,       // 已连接
        RECONNECTING,    // 重连中
        FAILED          // 连接失败
    }

    // 性能指标
    data class ConnectionInfo(
        val status: String,
        val serverAddress: String,
        val frameRate: Double,
        val bitrate: Double,
        val latency: Long,
        val reconnectCount: Long,
        val connectionDuration: Long
    )

    // 统计数据
    @Volatile
    private var _connectionStatus = ConnectionStatus.DISCONNECTED
    val connectionStatus: ConnectionStatus
        get() = _connectionStatus
    @Volatile
    var serverAddress: String = ""
        private set
    @Volatile
    var serverPort: Int = 0
        private set

    @Volatile
    var currentFrameRate: Double = 0.0
        private set

    @Volatile
    var currentBitrate: Double = 0.0
        private set

    @Volatile
    var currentLatency: Long = 0L
        private set

    private var frameCount = 0L
    private var totalBytes = 0L
    /**
     * Starts at 0, so the first receive closes a window measured from boot time and gives
     * near-zero rates; later windows measure from the previous close.
     */
    private var lastStatisticsTime = 0L


    // 计数器
    private val reconnectCounter = AtomicLong(0)
    /**
     * elapsedRealtime of the last CONNECTING change; getConnectionDuration subtracts it and reset
     * zeroes it.
     */
    private val connectionStartTime = AtomicLong(0)

    // 延迟统计
    private val latencyBuffer = mutableListOf<Long>()
    private val maxLatencyBufferSize = 10

    /**
     * Only CONNECTING and CONNECTED have side effects: RECONNECTING to CONNECTED adds one
     * reconnect, CONNECTING to CONNECTED adds none, and neither restamps the start time.
     */
    fun setConnectionStatus(status: ConnectionStatus) {
        val previousStatus = _connectionStatus
        _connectionStatus = status
        when (status) {
            ConnectionStatus.CONNECTING -> {
                connectionStartTime.set(SystemClock.elapsedRealtime())
            }
            ConnectionStatus.CONNECTED -> {
                // 从重连状态恢复时累加重连次数
                if (previousStatus == ConnectionStatus.RECONNECTING) {
                    reconnectCounter.incrementAndGet()
                }
            }
            else -> {}
        }
    }

    fun setServerAddress(address: String, port: Int) {
        serverAddress = address
        serverPort = port
    }

    /**
     * 记录数据接收事件
     * @param bytes 接收的数据字节数
     * @param timestamp 时间戳
     */
    fun recordDataReceived(bytes: Int, timestamp: Long) {
        frameCount++
        totalBytes += bytes
        val currentTime = SystemClock.elapsedRealtime()
        // timestamp must be on the elapsedRealtime clock; e.g. sent at 5000 and received at 5040
        // gives 40 ms, and abs turns a timestamp ahead of now into a positive value too.
        val latency = abs(currentTime - timestamp)
        recordLatency(latency)

        // 每秒更新一次统计数据
        if (currentTime - lastStatisticsTime >= STATISTICS_INTERVAL) {
            updateStatistics(currentTime)
        }
    }

    /**
     * Keeps the newest ten samples by dropping the oldest, then truncates their mean, e.g. 40, 50
     * and 61 average 50.33 and give 50.
     */
    private fun recordLatency(latency: Long) {
        synchronized(latencyBuffer) {
            latencyBuffer.add(latency)
            if (latencyBuffer.size > maxLatencyBufferSize) {
                latencyBuffer.removeAt(0)
            }
            currentLatency = latencyBuffer.average().toLong()
        }
    }

    /**
     * The duration > 0 guard avoids dividing by zero; e.g. 30 frames and 393216 bytes over 1000 ms
     * give 30 fps and 393216*8*1000/(1000*1048576) = 3.0 Mbps.
     */
    private fun updateStatistics(currentTime: Long) {
        val duration = currentTime - lastStatisticsTime
        if (duration > 0) {
            currentFrameRate = (frameCount * 1000.0) / duration
            currentBitrate = (totalBytes * 8.0 * 1000) / (duration * 1024 * 1024) // Mbps

            // 重置计数器
            frameCount = 0
            totalBytes = 0
            lastStatisticsTime = currentTime
        }
    }

    /**
     * Returns 0 in every status other than CONNECTED.
     */
    fun getConnectionDuration(): Long {
        return if (_connectionStatus == ConnectionStatus.CONNECTED) {
            SystemClock.elapsedRealtime() - connectionStartTime.get()
        } else 0L
    }

    fun getCurrentMetrics(): ConnectionInfo {
        return ConnectionInfo(
            status = _connectionStatus.name,
            serverAddress = if (serverPort > 0) "$serverAddress:$serverPort" else serverAddress,
            frameRate = currentFrameRate,
            bitrate = currentBitrate,
            latency = currentLatency,
            reconnectCount = reconnectCounter.get(),
            connectionDuration = getConnectionDuration()
        )
    }

    fun getReconnectCount(): Long = reconnectCounter.get()

    /**
     * Clears window counters, rates, latency samples and start time, but leaves status, server
     * address and the reconnect count as they are.
     */
    fun reset() {
        frameCount = 0
        totalBytes = 0
        lastStatisticsTime = 0L
        currentFrameRate = 0.0
        currentBitrate = 0.0
        currentLatency = 0L

        synchronized(latencyBuffer) {
            latencyBuffer.clear()
        }

        connectionStartTime.set(0)
    }
}
