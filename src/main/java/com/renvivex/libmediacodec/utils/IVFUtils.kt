/*
 * Builds little-endian IVF container headers for VP8: a 32-byte file header and a 12-byte
 * per-frame header.
 */
package com.renvivex.libmediacodec.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder

object IVFUtils {
    private const val DEFAULT_TIMEBASE = 90000

    /**
     * 文件头为32字节，前半段主要为文件校验信息，后半段主要为视频的帧率分辨率等信息。
     */
    fun getIVFHeader(width: Int, height: Int): ByteArray {
        // Writes the signature, version 0, header size 32 and fourcc. Width and height are cut to
        // 16 bits. Then come 90000, 1, Int.MAX_VALUE in the frame-count field, and 4 zero bytes.
        val byteBuffer = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("DKIF".toByteArray())
            putShort(0)
            putShort(32)
            put("VP80".toByteArray())
            putShort(width.toShort())
            putShort(height.toShort())
            putInt(DEFAULT_TIMEBASE)
            putInt(1)
            putInt(Int.MAX_VALUE)
            putInt(0)
        }
        return byteBuffer.array()
    }

    /**
     * 帧头为12字节，帧数据大小为[frameData]，时间戳为[timestamp]
     */
    fun getFrameHeader(frameData: ByteArray, timestamp: Long): ByteArray {
        // A 1000-byte frame gives size bytes E8 03 00 00, followed by the 8-byte timestamp.
        val byteBuffer = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).apply {
            putInt(frameData.size)
            putLong(timestamp)
        }
        return byteBuffer.array()
    }
}
