/*
 * Reuses AudioUnit instances. obtainAudioUnit takes a unit from a pool of up to 20 and overwrites
 * its fields, or creates one if the pool is empty. recycle empties a unit and returns it to the
 * pool.
 */
package com.renvivex.libmediacodec.model

import java.util.concurrent.ArrayBlockingQueue

/**
 * AudioUnit 的数据池，循环利用
 */
object AudioUnitDataPool {
    private const val TAG = "AudioUnitDataPool"

    private val mPools = ArrayBlockingQueue<AudioUnit>(20) // thread-safe pool of up to 20, in place of androidx Pools.SynchronizedPool

    fun obtainAudioUnit(length: Int, timeStamp: Long, data: ByteArray): AudioUnit {
        var unit = mPools.poll()
        unit?.set(length, timeStamp, data) ?: run {
            unit = AudioUnit(length, timeStamp, data)
        }
        return unit!!
    }

    fun recycle(audioUnit: AudioUnit) {
        try {
            audioUnit.set(0, 0, ByteArray(0))
            // offer returns false rather than blocking when the pool is full, so that unit is
            // simply dropped.
            mPools.offer(audioUnit)
        } catch (e: Exception) {
            // do nothing
        }
    }
}
