/*
 * Pools up to 20 VideoFrame instances. obtainVideoFrame resets a pooled frame's base fields or
 * allocates a new frame, and recycle empties a frame before offering it back; a full pool drops
 * it.
 */
package com.renvivex.libmediacodec.model

import java.util.concurrent.ArrayBlockingQueue
import com.renvivex.libmediacodec.utils.LogUtils

object VideoFrameDataPool {
    private val mPools = ArrayBlockingQueue<VideoFrame>(20) // thread-safe pool of up to 20, in place of androidx Pools.SynchronizedPool

    fun obtainVideoFrame(length: Int, timeStamp: Long, data: ByteArray): VideoFrame {
        var frame = mPools.poll()
        // set leaves dataType and index alone, so a reused frame keeps the values from its last
        // use until the caller assigns them.
        frame?.set(length, timeStamp, data) ?: run {
            frame = VideoFrame(length, timeStamp, data)
        }
        return frame!!
    }

    fun recycle(frame: VideoFrame) {
        try {
            frame.set(0, 0, ByteArray(0))
            mPools.offer(frame)
        } catch (e: Exception) {
            LogUtils.d("catch exception when poll release frame===")
        }
    }
}
