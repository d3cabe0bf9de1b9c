/*
 * An audio packet whose clone copies the byte array, so the copy shares no data with the original.
 */
package com.renvivex.libmediacodec.model

/**
 * 缓存音频数据报
 */
class AudioUnit(
    length: Int,
    timeStamp: Long,
    data: ByteArray
) : AbsPayload(length, timeStamp, data) {
    public override fun clone(): AudioUnit {
        val newData = ByteArray(data.size)
        System.arraycopy(data, 0, newData, 0, data.size)
        return AudioUnit(length, timeStamp, newData)
    }
}
