/*
 * A video packet with dataType and index on top of the base fields. Its clone copies the byte
 * array and both extra fields into a new frame.
 */
package com.renvivex.libmediacodec.model

class VideoFrame(length: Int, timeStamp: Long, data: ByteArray) : AbsPayload(length, timeStamp, data) {

    var dataType = 0
    var index = 0

    public override fun clone(): VideoFrame {
        val newData = ByteArray(data.size)
        System.arraycopy(data, 0, newData, 0, data.size)
        val videoFrame = VideoFrame(length, timeStamp, newData)
        videoFrame.dataType = dataType
        videoFrame.index = index
        return videoFrame
    }
}
