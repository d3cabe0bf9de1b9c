/*
 * Turns the CPU and memory scores into a load level from 0 to 5. calculateScore averages the two
 * 0..1 scores equally and evaluateMaxLoads buckets the result, while the companion holds the
 * memory baseline that MemoryInfo reads.
 */
package com.talretec.common.utils

import android.content.Context
import android.util.Log

/**
 * 基于设备硬件规格和当前运行状态评估最大负载的评估器
 */
class MaxLoadsEvaluator(private val context: Context) {

    private val cpuInfo = CpuInfo(context)
    private val memInfo = MemoryInfo(context)



    /**
     * 计算综合得分
     */
    fun calculateScore(): Float {
        // Every getter here runs again, so the logged values are separate readings from those
        // returned below. On a fresh instance, this log also sets the CPU usage baseline.
        Log.d(TAG, "Architecture: ${cpuInfo.architecture}\n CoreConfig: ${cpuInfo.getCoreConfigScore()}\n MaxFreq: ${cpuInfo.getMaxFrequency()}\n CpuUsage: ${cpuInfo.getCurrentCpuUsage()}\n TotalMemory: ${memInfo.getTotalMemory()}\n AvailableMemory: ${memInfo.getAvailableMemory()}\n CpuScore: ${cpuInfo.calculateCpuScore()}\n MemScore: ${memInfo.calculateMemoryScore()}")
        return cpuInfo.calculateCpuScore() * 0.5f + memInfo.calculateMemoryScore() * 0.5f
    }

    /**
     * 根据综合得分返回 0-5 的负载等级
     */
    fun evaluateMaxLoads(): Int = calculateScore().let { score ->
        Log.d(TAG, "score: $score")
        // Example: a CPU score of 0.835 and a memory score of 0.627 average to 0.731, which is
        // level 3.
        when {
            score >= 0.9f -> 5
            score >= 0.8f -> 4
            score >= 0.5f -> 3
            score >= 0.3f -> 2
            score >= 0.2f -> 1
            else -> 0
        }
    }

    companion object {
        private const val  TAG = "MaxLoadsEvaluator"
        const val BASE_FREQ = 2.5e6f
        /**
         * MemoryInfo uses this as the total memory that earns a full total-memory score.
         */
        const val BASE_MEMORY = 6L * 1024 * 1024 * 1024 // 6GB
    }
}
