/*
 * Tracks one relay client's address, connect time, last activity and running byte totals, and
 * formats durations and a one-line summary for display. The counters are AtomicLongs, so
 * concurrent adds are not lost, and each record call also refreshes lastActiveTime.
 */
package com.renvivex.swstclient.module.network.relay

import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

/**
 * 客户端信息数据类
 * 用于记录已连接客户端的详细信息
 */
data class ClientInfo(
    val channelId: String,             // 通道ID
    val ipAddress: String,             // 客户端IP地址
    val port: Int,                     // 客户端端口
    val connectTime: Long = System.currentTimeMillis(), // 连接时间
    var lastActiveTime: Long = System.currentTimeMillis(), // 最后活跃时间
    var bytesSent: AtomicLong = AtomicLong(0),    // 发送字节数
    var bytesReceived: AtomicLong = AtomicLong(0) // 接收字节数
) {
    /**
     * 记录发送的字节数
     */
    fun recordBytesSent(bytes: Long) {
        bytesSent.addAndGet(bytes)
        updateLastActiveTime()
    }

    /**
     * 记录接收的字节数
     */
    fun recordBytesReceived(bytes: Long) {
        bytesReceived.addAndGet(bytes)
        updateLastActiveTime()
    }

    /**
     * 更新最后活跃时间
     */
    fun updateLastActiveTime() {
        lastActiveTime = System.currentTimeMillis()
    }

    /**
     * 获取连接时长（毫秒）
     */
    fun getConnectionDuration(): Long {
        return System.currentTimeMillis() - connectTime
    }

    /**
     * 获取格式化的连接时长（小时：分钟：秒）
     */
    fun getFormattedDuration(): String {
        // Integer division truncates: 3725000 ms gives 3725 s, which splits into 1 h, 2 min and 5
        // s.
        val totalSeconds = getConnectionDuration() / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return when {
            // Once an hour has passed, the seconds are dropped, so the example above shows 1 hour
            // 2 minutes.
            hours > 0 -> String.format(Locale.getDefault(), "%d小时%d分钟", hours, minutes)
            minutes > 0 -> String.format(Locale.getDefault(), "%d分钟%d秒", minutes, seconds)
            else -> String.format(Locale.getDefault(), "%d秒", totalSeconds)
        }
    }

    /**
     * 获取空闲时间（毫秒）
     */
    fun getIdleTime(): Long {
        // Measured from the last record call or explicit update, not from the connect time.
        return System.currentTimeMillis() - lastActiveTime
    }

    /**
     * 获取简单的客户端摘要信息
     */
    fun getShortSummary(): String {
        // Uses binary megabytes, so 1572864 bytes sent shows as 1.50.
        return String.format(
            Locale.getDefault(),
            "%s:%d (已连接%s, 发送%.2fMB)",
            ipAddress,
            port,
            getFormattedDuration(),
            bytesSent.get() / (1024.0 * 1024.0) // 转换为MB
        )
    }
}
