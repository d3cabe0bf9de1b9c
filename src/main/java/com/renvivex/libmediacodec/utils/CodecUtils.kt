/*
 * Looks up decoders in the platform MediaCodecList and creates AVC and VP8 software decoders by
 * fixed codec name. It also reports whether any decoder lists a MIME type, and holds a sample-rate
 * index table. The decoder list used for name checks is built once, when the object is first
 * accessed. The MIME support check instead queries a fresh list on each call.
 */
package com.renvivex.libmediacodec.utils

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import com.renvivex.log.loglib.Logger
import java.util.Arrays

object CodecUtils {
    private const val TAG = "CodecUtils"

    const val MIMETYPE_AUDIO_ALAC = "audio/alac"

    private const val H264_DECODER_GOOGLE = "OMX.google.h264.decoder"
    private const val H264_DECODER_C2 = "c2.android.avc.decoder"
    private const val VP8_DECODER_GOOGLE = "OMX.google.vp8.decoder"
    private const val VP8_DECODER_C2 = "c2.android.vp8.decoder"
    /**
     * Holds only decoders; encoders are skipped. It is filled during object initialization, so the
     * first access to CodecUtils pays for the query.
     */
    private val codecDecoderList: List<MediaCodecInfo> = ArrayList<MediaCodecInfo>().apply {
        val codecInfos = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
        Logger.debug(TAG, "infos: $codecInfos")
        codecInfos.forEach {
            if (!it.isEncoder) {
                add(it)
            }
        }
    }

    /**
     * Compares MIME types exactly and case-sensitively.
     */
    private fun contains(types: Array<String>, mimeType: String): Boolean {
        types.forEach {
            if (mimeType == it) {
                return true
            }
        }
        return false
    }

    /**
     * Does a linear search for an exact codec-name match in the cached decoder list.
     */
    private fun hasCodec(name: String): Boolean {
        return codecDecoderList.find {
            it.name == name
        } != null
    }

    /**
     * Prefers the c2 decoder name when the cached list contains it. Otherwise it uses the OMX name
     * without checking it, so a missing codec surfaces as an exception from createByCodecName.
     * MIME types other than VP8 and AVC throw IllegalArgumentException.
     */
    fun createSoftwareCodec(mineType: String): MediaCodec {
        return when (mineType) {
            MediaFormat.MIMETYPE_VIDEO_VP8 -> {
                if (hasCodec(VP8_DECODER_C2)) {
                    MediaCodec.createByCodecName(VP8_DECODER_C2)
                } else {
                    MediaCodec.createByCodecName(VP8_DECODER_GOOGLE)
                }
            }
            MediaFormat.MIMETYPE_VIDEO_AVC -> {
                if (hasCodec(H264_DECODER_C2)) {
                    MediaCodec.createByCodecName(H264_DECODER_C2)
                } else {
                    MediaCodec.createByCodecName(H264_DECODER_GOOGLE)
                }
            }
            else -> throw IllegalArgumentException("unknown mineType: $mineType")
        }
    }

    fun isMediaCodecDecoderSupport(mimeType: String): Boolean {
        val infos = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
        infos.forEach {
            if (it.isEncoder) {
                return@forEach
            }
            // isHardwareAccelerated and isSoftwareOnly exist only from API 29, so older devices
            // log just the types and name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Logger.debug(
                    TAG,
                    "info: ${Arrays.toString(it.supportedTypes)} name: ${it.name} isVerified: ${it.isHardwareAccelerated}" +
                        " isSoftware: ${it.isSoftwareOnly}"
                )
            } else {
                Logger.debug(TAG, "info: ${Arrays.toString(it.supportedTypes)} name: ${it.name}")
            }
            // Returns true at the first decoder whose supported types include mimeType exactly.
            // Returns false only after every decoder has been checked.
            if (contains(
                    it.supportedTypes,
                    mimeType
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Maps a sample rate in Hz to an index. Rate 0 maps to 15, and unlisted rates have no entry,
     * so a lookup such as sampleRateIndexMap[50000] returns null.
     */
    val sampleRateIndexMap = mapOf(
        96000 to 0,
        88200 to 1,
        64000 to 2,
        48000 to 3,
        44100 to 4,
        32000 to 5,
        24000 to 6,
        22050 to 7,
        16000 to 8,
        12000 to 9,
        11025 to 10,
        8000 to 11,
        0 to 15,
    )
}
