package com.renvivex.libmediacodec.utils

import android.graphics.ImageFormat
import android.media.Image

/**
 * Copies the planes of a YUV_420_888 [Image] into one byte array.
 */
object YUVUtils {
    const val COLOR_FORMAT_I420 = 1
    const val COLOR_FORMAT_NV21 = 2

    /**
     * @param colorFormat [COLOR_FORMAT_I420] (Y, U, V planes) or [COLOR_FORMAT_NV21] (Y, then interleaved V/U)
     * @return width * height * 3 / 2 bytes
     */
    @JvmStatic
    fun getDataFromImage(image: Image, colorFormat: Int): ByteArray {
        require(colorFormat == COLOR_FORMAT_I420 || colorFormat == COLOR_FORMAT_NV21) {
            "only support COLOR_FORMAT_I420 and COLOR_FORMAT_NV21"
        }
        val crop = image.cropRect
        val width = crop.width()
        val height = crop.height()
        val planes = image.planes
        val data = ByteArray(width * height * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8)
        val rowData = ByteArray(planes[0].rowStride)
        var channelOffset = 0
        var outputStride = 1
        for (i in planes.indices) {
            when (i) {
                0 -> {
                    channelOffset = 0
                    outputStride = 1
                }
                1 -> if (colorFormat == COLOR_FORMAT_I420) {
                    channelOffset = width * height
                    outputStride = 1
                } else {
                    channelOffset = width * height + 1
                    outputStride = 2
                }
                2 -> if (colorFormat == COLOR_FORMAT_I420) {
                    channelOffset = (width * height * 1.25).toInt()
                    outputStride = 1
                } else {
                    channelOffset = width * height
                    outputStride = 2
                }
            }
            val buffer = planes[i].buffer
            val rowStride = planes[i].rowStride
            val pixelStride = planes[i].pixelStride
            val shift = if (i == 0) 0 else 1
            val w = width shr shift
            val h = height shr shift
            buffer.position(rowStride * (crop.top shr shift) + pixelStride * (crop.left shr shift))
            for (row in 0 until h) {
                val length: Int
                if (pixelStride == 1 && outputStride == 1) {
                    length = w
                    buffer.get(data, channelOffset, length)
                    channelOffset += length
                } else {
                    length = (w - 1) * pixelStride + 1
                    buffer.get(rowData, 0, length)
                    for (col in 0 until w) {
                        data[channelOffset] = rowData[col * pixelStride]
                        channelOffset += outputStride
                    }
                }
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length)
                }
            }
        }
        return data
    }
}
