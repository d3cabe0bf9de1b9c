/*
 * Scores the device CPU on a 0 to 1 scale from four readings: the preferred ABI, each core's
 * maximum frequency from cpufreq sysfs, the fastest core's frequency, and busy time derived from
 * /proc/stat. calculateCpuScore blends architecture, core layout, frequency and usage sub-scores,
 * each bounded to 0..1, with weights that sum to 1. Usage needs two /proc/stat samples, so the
 * previous sample, its time and the last result are mutable fields shared across calls. The first
 * getCurrentCpuUsage call only records a baseline, and later calls within 500 ms reuse the cached
 * result.
 */
package com.talretec.common.utils

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.math.min

class CpuInfo(private val context: Context) {

    /**
     * Resolved once on first access. The checks run in this order, so a device that lists both
     * 64-bit and 32-bit ARM reports arm64-v8a.
     */
    val architecture: String by lazy {
        when {
            Build.SUPPORTED_ABIS.contains("arm64-v8a") -> "arm64-v8a"
            Build.SUPPORTED_ABIS.contains("armeabi-v7a") -> "armeabi-v7a"
            Build.SUPPORTED_ABIS.contains("x86_64") -> "x86_64"
            Build.SUPPORTED_ABIS.contains("x86") -> "x86"
            else -> "unknown"
        }
    }

    /**
     * Reads scaling_max_freq (in kHz) for each cpuN directory. Unreadable or non-numeric files
     * become 0 and are filtered out, so those cores are not counted. Each core is classed by fixed
     * bands: for example, 2.4e6 kHz counts as BIG, and a core under 1.0e6 kHz belongs to no type.
     */
    private fun countCoresByType(type: CoreType): Int {
        val cores = File("/sys/devices/system/cpu")
            .listFiles { dir -> dir.name.matches(Regex("cpu[0-9]+")) }
            ?.mapNotNull { cpuDir ->
                try {
                    File(cpuDir, "cpufreq/scaling_max_freq")
                        .readText()
                        .trim()
                        .toFloatOrNull()
                } catch (e: Exception) {
                    0f
                } ?: 0f
            }?.filter { it > 0f }
            ?: listOf()

        val sortedFreqs = cores.distinct().sortedDescending()

        Log.d("MaxLoadsEvaluator", "cores: $cores sortedFreqs: $sortedFreqs")

        // 如果无法区分核心类型（所有核心频率相同），按平均频率统一计数
        if (sortedFreqs.size < 2) {
            // With one distinct frequency, all cores share one band. An empty list averages to
            // NaN, so every comparison fails and 0 is returned.
            val avgFreq = cores.average().toFloat()
            return when (type) {
                CoreType.SUPER -> if (avgFreq >= 3.0e6f) cores.size else 0
                CoreType.BIG -> if (avgFreq >= 2.4e6f && avgFreq < 3.0e6f) cores.size else 0
                CoreType.MEDIUM -> if (avgFreq >= 1.8e6f && avgFreq < 2.4e6f) cores.size else 0
                CoreType.LITTLE -> if (avgFreq >= 1.0e6f && avgFreq < 1.8e6f) cores.size else 0
            }
        }

        val primaryFreq = sortedFreqs[0].toFloat() // 最高频率
        val secondaryFreq = sortedFreqs[1].toFloat() // 次高频率

        // 按频率范围分别计数
        return when (type) {
            CoreType.SUPER -> cores.count { it >= 3.0e6f }
            CoreType.BIG -> cores.count { it >= 2.4e6f && it < 3.0e6f }
            CoreType.MEDIUM -> cores.count { it >= 1.8e6f && it < 2.4e6f }
            CoreType.LITTLE -> cores.count { it >= 1.0e6f && it < 1.8e6f }
        }
    }

    // 缓存上次CPU使用率计算的结果
    private var lastCpuTime: CpuTime? = null
    /**
     * Wall-clock millis of the stored sample, used for the 500 ms reuse window.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Stored clamped to 0..1. It stays null until the first computed delta, so earlier callers get
     * 0.2.
     */
    private var lastCpuUsage: Float? = null

    /**
     * 读取CPU时间数据
     */
    @Throws(IOException::class)
    fun readCpuTime(): CpuTime {
        val statFile = File("/proc/stat")
        BufferedReader(InputStreamReader(FileInputStream(statFile), Charsets.UTF_8), 8192).use { reader ->
            val line = reader.readLine() ?: return CpuTime()
            if (!line.startsWith("cpu ")) {
                return CpuTime()
            }

            // Splitting on runs of spaces handles the double space after the aggregate cpu label.
            // Dropping the label leaves user, nice, system, idle, iowait, irq and softirq in that
            // order.
            val tokens = line.split(" +".toRegex()).drop(1)
            // A short or unexpected line yields an all-zero CpuTime rather than an error. A
            // non-numeric field throws from toLong, which getCurrentCpuUsage catches.
            if (tokens.size < 7) {
                return CpuTime()
            }

            var user = tokens[0].toLong()
            var nice = tokens[1].toLong()
            var system = tokens[2].toLong()
            var idle = tokens[3].toLong()
            var ioWait = tokens[4].toLong()
            var irq: Long = 0
            var softIrq: Long = 0

            if (tokens.size > 5) {
                irq = tokens[5].toLong()
            }

            if (tokens.size > 6) {
                softIrq = tokens[6].toLong()
            }

            // The total covers only these seven fields, so any later columns on the line are
            // ignored.
            val total = user + nice + system + idle + ioWait + irq + softIrq

            return CpuTime(user, nice, system, idle, ioWait, total)
        }
    }

    /**
     * 获取当前CPU使用率（真实计算）
     * @return CPU使用率，值越高表示负载越高
     */
    fun getCurrentCpuUsage(): Float {
        try {
            val currentTime = System.currentTimeMillis()
            val time = readCpuTime()

            // 首次调用，需要间隔两次才能计算
            if (lastCpuTime == null) {
                lastCpuTime = time
                lastUpdateTime = currentTime
                return 0.2f // 默认初始值
            }

            // 如果距离上次计算时间太短(小于500ms)，返回上次结果以减少I/O和CPU开销
            if (currentTime - lastUpdateTime < 500) {
                // On a fresh instance, the usage logged in calculateScore sets the baseline. The
                // call inside calculateCpuScore then usually lands in this window and also gets
                // 0.2.
                return lastCpuUsage ?: 0.2f
            }

            // Example: totals 10000 to 11000 and idle 8000 to 8750 give deltaTotal 1000 and
            // deltaIdle 750, so usage is 1 - 0.75 = 0.25.
            val deltaTotal = time.total - lastCpuTime!!.total
            val deltaIdle = time.idle - lastCpuTime!!.idle

            // 避免除零错误
            val usage = if (deltaTotal > 0) {
                1f - (deltaIdle.toFloat() / deltaTotal.toFloat())
            } else {
                0f
            }

            // 更新上次结果
            lastCpuTime = time
            lastUpdateTime = currentTime
            lastCpuUsage = usage.coerceIn(0f, 1f)

            return usage
        } catch (e: Exception) {
            // 发生异常时返回默认中等负载值
            return 0.5f
        }
    }

    /**
     * 获取CPU最大频率
     * @return 返回CPU最大频率，失败返回0
     */
    fun getMaxFrequency(): Float {
        val cpuDirRegex = Regex("cpu[0-9]+")

        // Here unreadable files map to 0 instead of being dropped, and a null directory listing
        // returns 0 at once. The result is the highest scaling_max_freq in kHz, or 0 when nothing
        // was read.
        val cores = File("/sys/devices/system/cpu")
            .listFiles { dir -> dir.name.matches(cpuDirRegex) }
            ?.mapNotNull { cpuDir ->
                try {
                    File(cpuDir, "cpufreq/scaling_max_freq")
                        .readText()
                        .trim()
                        .toFloatOrNull()
                } catch (e: Exception) {
                    null
                } ?: 0f
            }
            ?: return 0f

        // 只比较最大值，无需对整个列表排序
        return (cores.maxOrNull() ?: 0f).coerceAtLeast(0f)
    }

    fun getFrequencyScore(): Float {
        val maxFreq = getMaxFrequency()
        // Scaled against 2.5e6 kHz: a 2.0e6 maximum gives 0.8, and anything at or above 2.5e6 caps
        // at 1.
        return min(1f, maxFreq / 2.5e6f)
    }

    fun getUsageOptimizationScore(): Float {
        val usage = getCurrentCpuUsage()
        // Example: usage 0.4 gives raw 0.48 and a score of 0.52, usage 0.6 gives 0.64 and 0.36,
        // and usage 0.9 gives 0.76 and 0.24, so lower load scores higher.
        val rawUsageScore = when {
            usage <= 0.5f -> usage * 1.2f  // 低负载 → 较高分数
            usage <= 0.7f -> 0.6f + (usage - 0.5f) * 0.4f
            else -> 0.7f + (usage - 0.7f) * 0.3f
        }
        // 使用使用率作为减分因子
        return (1 - rawUsageScore).coerceIn(0f, 1f)
    }

    fun getCoreConfigScore(): Float {
        // Each call rescans sysfs, so the four counts come from four separate reads.
        val superCore = countCoresByType(CoreType.SUPER)
        val bigCores = countCoresByType(CoreType.BIG)
        val mediumCores = countCoresByType(CoreType.MEDIUM)
        val litleCores = countCoresByType(CoreType.LITTLE)
        // 调整核心分数计算
        Log.d("MaxLoadsEvaluator", "superCore: $superCore, big: $bigCores, medium: $mediumCores, little: $litleCores")
        // Example: 1 super, 3 big and 4 little cores give 0.25 + 0.525 + 0.16 = 0.935. Eight big
        // cores alone would give 1.4, capped at 1.
        return min(1.0f, (superCore * 0.25f) + (bigCores * 0.175f) + (mediumCores * 0.12f) + (litleCores * 0.04f))
    }

    fun getArchitectureScore(): Float {
        return when  {
            // x86_64, x86 and unknown all fall to 0.5.
            architecture.contains("arm64-v8a") -> 1.0f
            architecture.contains("armeabi-v7a") -> 0.7f
            else -> 0.5f
        }
    }

    fun calculateCpuScore(): Float {
        val archScore = getArchitectureScore()
        val coreScore = getCoreConfigScore()
        val freqScore = getFrequencyScore()
        val usageScore = getUsageOptimizationScore()
        // The weights sum to 1 and each part is within 0..1, so the result is too. For example,
        // parts of 1.0, 0.935, 0.8 and 0.52 give 0.15 + 0.327 + 0.28 + 0.078 ≈ 0.835.
        return archScore * 0.15f +
                coreScore * 0.35f +
                freqScore * 0.35f +
                usageScore * 0.15f
    }

    /**
     * CPU时间数据结构
     */
    data class CpuTime(
        val user: Long = 0,
        val nice: Long = 0,
        val system: Long = 0,
        val idle: Long = 0,
        val ioWait: Long = 0,
        val total: Long = 0
    )

}
