/*
 * Parses H.264 Annex B data, where NAL units are separated by 00 00 01 or 00 00 00 01 start codes.
 * parseNaluType reads the low 5 bits of the byte after the leading start code. markVideoFrame
 * stores that type on a frame, or NALU_TYPE_MIX when an SPS, AUD or SEI frame holds several NAL
 * units. splitNalus cuts a frame into per-NALU frames from VideoFrameDataPool, using
 * markVideoFrame to stop at an IDR unit.
 */
package com.renvivex.libmediacodec.utils

import com.renvivex.libmediacodec.model.VideoFrame
import com.renvivex.libmediacodec.model.VideoFrameDataPool

object H264Utils {
    private const val NALU_HEAD_LEAST_LENGTH = 4

    @Retention(AnnotationRetention.SOURCE)
    annotation class NaluType {
        companion object {
            const val NALU_TYPE_MIX = 101

            const val NALU_TYPE_SLICE = 1

            const val NALU_TYPE_DPA = 2

            const val NALU_TYPE_DPB = 3

            const val NALU_TYPE_DPC = 4

            const val NALU_TYPE_IDR = 5

            const val NALU_TYPE_SEI = 6

            const val NALU_TYPE_SPS = 7

            const val NALU_TYPE_PPS = 8

            const val NALU_TYPE_AUD = 9

            const val NALU_TYPE_EOSEQ = 10

            const val NALU_TYPE_EOSTREAM = 11

            const val NALU_TYPE_FILL = 12

            const val NALU_TYPE_UNKNOWN = 0
        }
    }

    /**
     * 检查给定的数据中是否包含不止一个 NALU 分割符。
     * @param data 输入的字节数组
     * @return 如果包含不止一个 NALU 分割符，则返回 true；否则返回 false
     */
    private fun containMoreThanOneNaluDivider(data: ByteArray): Boolean {
        var i = 0
        var naluDividerCount = 0
        // Reads up to i+3, so the bound keeps every index inside the array.
        while (i < data.size - 3) {
            if (data[i] == 0x00.toByte() && data[i + 1] == 0x00.toByte() && data[i + 2] == 0x00.toByte() && data[i + 3] == 0x01.toByte() ||
                data[i] == 0x00.toByte() && data[i + 1] == 0x00.toByte() && data[i + 2] == 0x01.toByte()) {
                // 匹配到了 NALU 分割符
                naluDividerCount++
                if (naluDividerCount > 1) {
                    // 存在不止一个 NALU 分割符，返回 true
                    return true
                }
                // 计算下一个 NALU 分割符的起始位置
                i += if (data[i + 2] == 0x01.toByte()) 3 else 4
            } else {
                i++
            }
        }
        // 没有不止一个 NALU 分割符，返回 false
        return false
    }

    fun markVideoFrame(payLoadData: VideoFrame) {
        val naluType = parseNaluType(payLoadData.data)
        // Only SPS, AUD and SEI frames are checked for extra NAL units. For example, SPS+PPS+IDR
        // in one frame becomes NALU_TYPE_MIX, while other frames keep the type of their first
        // unit.
        payLoadData.dataType = if (naluType == NaluType.NALU_TYPE_SPS || naluType == NaluType.NALU_TYPE_AUD || naluType == NaluType.NALU_TYPE_SEI) {
            payLoadData.takeIf {
                containMoreThanOneNaluDivider(it.data)
            }?.let {
                NaluType.NALU_TYPE_MIX
            } ?: naluType
        } else {
            naluType
        }
    }

    fun parseNaluType(data: ByteArray): Int {
        if (data.size < NALU_HEAD_LEAST_LENGTH) {
            return NaluType.NALU_TYPE_UNKNOWN
        }

        // Data without a start code is also read at index 4.
        val naluDividerLength = if (data[0] == 0x00.toByte() && data[1] == 0x00.toByte() && data[2] == 0x00.toByte() && data[3] == 0x01.toByte()) {
            NALU_HEAD_LEAST_LENGTH
        } else if (data[0] == 0x00.toByte() && data[1] == 0x00.toByte() && data[2] == 0x01.toByte()) {
            3
        } else {
            NALU_HEAD_LEAST_LENGTH
        }

        // Example: 00 00 00 01 67 gives 0x67 and 0x1F = 7 (SPS), and 0x65 gives 5 (IDR).
        return data[naluDividerLength].toInt() and 0x1F
    }

    fun splitNalus(payLoadData: VideoFrame): List<VideoFrame> {
        val frameData = payLoadData.data
        val naluList = mutableListOf<VideoFrame>()
        var begin = 0
        // The start-code length is taken from the first code. Later dividers are recognized only
        // if they have that same length. The data must be at least 3 bytes long.
        val naluDividerLength = if (frameData[2] == 0x01.toByte()) 3 else NALU_HEAD_LEAST_LENGTH
        var i = naluDividerLength
        while (i < frameData.size - naluDividerLength) {
            if (naluDividerLength == NALU_HEAD_LEAST_LENGTH &&
                frameData[i] == 0x00.toByte() && frameData[i + 1] == 0x00.toByte() && frameData[i + 2] == 0x00.toByte() && frameData[i + 3] == 0x01.toByte() ||
                naluDividerLength == 3 && frameData[i] == 0x00.toByte() && frameData[i + 1] == 0x00.toByte() && frameData[i + 2] == 0x01.toByte()) {
                // Each piece keeps its own leading start code and the parent frame's timestamp.
                val nalu = frameData.copyOfRange(begin, i)
                val videoFrame = VideoFrameDataPool.obtainVideoFrame(nalu.size, payLoadData.timeStamp, nalu)
                markVideoFrame(videoFrame)

                // When the piece just cut is an IDR unit, it is not added. The loop stops, and the
                // IDR and everything after it become the final piece unscanned. For example,
                // SPS|PPS|IDR yields [SPS, PPS, IDR].
                if (videoFrame.dataType != NaluType.NALU_TYPE_IDR) {
                    naluList.add(videoFrame)
                    begin = i
                    i += naluDividerLength
                } else {
                    break
                }
            } else {
                ++i
            }
        }
        // Runs even when no divider was found, so a single-NALU frame returns a list of one.
        val videoFrame = frameData.copyOfRange(begin, frameData.size).let {
            VideoFrameDataPool.obtainVideoFrame(it.size, payLoadData.timeStamp, it)
        }
        markVideoFrame(videoFrame)
        naluList.add(videoFrame)

        return naluList
    }

}
