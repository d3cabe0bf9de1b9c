package com.renvivex.libmediacodec.model

import androidx.core.util.Pools

/**
 * AudioUnit 的数据池，循环利用
 */
object AudioUnitDataPool {
    private const val TAG = "AudioUnitDataPool"

    private val mPools = Pools.SynchronizedPool<AudioUnit>(20)

    fun obtainAudioUnit(length: Int, timeStamp: Long, data: ByteArray): AudioUnit {
        var unit = mPools.acquire()
        unit?.set(length, timeStamp, data) ?: run {
            unit = AudioUnit(length, timeStamp, data)
        }
        return unit!!
    }

    fun recycle(audioUnit: AudioUnit) {
        try {
            audioUnit.set(0, 0, ByteArray(0))
            mPools.release(audioUnit)
        } catch (e: Exception) {
            // do nothing
        }
    }
}
