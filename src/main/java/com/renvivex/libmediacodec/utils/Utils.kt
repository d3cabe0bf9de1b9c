/*
 * Maps short codec names to Android MediaFormat MIME types, and formats byte ranges as
 * space-separated lowercase hex.
 */
package com.renvivex.libmediacodec.utils

import android.media.MediaFormat

object Utils {
  /**
   * SOURCE retention drops the annotation after compilation; only the string constants in its
   * companion exist at runtime.
   */
  @Retention(AnnotationRetention.SOURCE)
  annotation class CodecName {
    companion object {
      const val CODEC_AAC = "aac"
      const val CODEC_OPUS = "opus"
      const val CODEC_VP8 = "vp8"
      const val CODEC_H264 = "h264"
    }
  }

  /**
   * Names outside the four constants, including case variants such as "H264", return an empty
   * string instead of throwing.
   */
  fun getMineTypeFromCodecName(codecName: String): String {

    return when (codecName) {
      CodecName.CODEC_H264 -> {
        MediaFormat.MIMETYPE_VIDEO_AVC
      }
      CodecName.CODEC_OPUS -> {
        MediaFormat.MIMETYPE_AUDIO_OPUS
      }
      CodecName.CODEC_VP8 -> {
        MediaFormat.MIMETYPE_VIDEO_VP8
      }
      CodecName.CODEC_AAC -> {
        MediaFormat.MIMETYPE_AUDIO_AAC
      }
      else -> {
        ""
      }
    }
  }


  private val HEX = "0123456789abcdef".toCharArray()
  fun toHexString(bytes: ByteArray, offset: Int = 0, length: Int = bytes.size): String {
    // end index of the range, clipped to the array size
    var length1 = offset + length
    // Example: a 10-byte array with offset 8 and length 5 gives an end of 13, clipped to 10, so
    // only bytes 8 and 9 are written.
    if (bytes.size <= length1) {
      length1 = bytes.size
    }
    val builder = StringBuilder(bytes.size * 2 + 2)
    for (i in offset until length1) {
      // High nibble first, so byte 0xA5 becomes "a5 ". Masking before the shift keeps the index
      // within 0 to 15 even for negative bytes.
      builder.append(HEX[(0xf0 and bytes[i].toInt()) ushr 4])
      builder.append(HEX[0x0f and bytes[i].toInt()])

      builder.append(" ")
    }
    return builder.toString()
  }
}
