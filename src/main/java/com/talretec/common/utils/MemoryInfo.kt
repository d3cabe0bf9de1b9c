/*
 * Reads total and available RAM through ActivityManager and combines them into a 0..1 memory
 * score. Both readers catch exceptions and return 0, which calculateMemoryScore then scores as no
 * memory.
 */
package com.talretec.common.utils

import android.app.ActivityManager
import android.content.Context
import kotlin.math.min

class MemoryInfo(private val context: Context) {

    fun getAvailableMemory(): Long {
        return try {
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // If the service is unavailable, the call is skipped and the freshly constructed
            // MemoryInfo is read as it is.
            activityManager?.getMemoryInfo(memoryInfo)
            memoryInfo.availMem
        } catch (e: Exception) {
            0
        }
    }

    fun getTotalMemory(): Long {
        return try {
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            activityManager?.getMemoryInfo(memoryInfo)
            memoryInfo.totalMem
        } catch (e: Exception) {
            0
        }
    }

    fun calculateMemoryScore(): Float {
        val totalMemory = getTotalMemory()
        val availableMemory = getAvailableMemory()
        // 总内存评分
        val totalScore = min(1.0f, totalMemory / MaxLoadsEvaluator.BASE_MEMORY.toFloat())

        // 可用内存评分
        val availablePercent = if (totalMemory != 0L) availableMemory.toFloat() / totalMemory else 0f
        // Example: 4 GiB total and 1 GiB free give totalScore 4/6 ≈ 0.667 and 25% free scores 0.6,
        // so the result is 0.267 + 0.36 ≈ 0.627. Below 20% free the score falls linearly, so 15%
        // free scores 0.45.
        val availableScore = when {
            availablePercent >= 0.5f -> 1f
            availablePercent >= 0.3f -> 0.8f
            availablePercent >= 0.2f -> 0.6f
            else -> min(0.6f, availablePercent * 3)
        }
        // When total memory reads 0, both parts are 0, so the score is 0.
        return totalScore * 0.4f + availableScore * 0.6f
    }
}
