package com.renvivex.libmediacodec.model

import androidx.core.util.Pools
import com.renvivex.libmediacodec.utils.LogUtils

object VideoFrameDataPool {
    private val mPools = Pools.SynchronizedPool<VideoFrame>(20)

    fun obtainVideoFrame(length: Int, timeStamp: Long, data: ByteArray): VideoFrame {
        var frame = mPools.acquire()
        frame?.set(length, timeStamp, data) ?: run {
            frame = VideoFrame(length, timeStamp, data)
        }
        return frame!!
    }

    fun recycle(frame: VideoFrame) {
        try {
            frame.set(0, 0, ByteArray(0))
            mPools.release(frame)
        } catch (e: Exception) {
            LogUtils.d("catch exception when poll release frame===")
        }
    }
}
