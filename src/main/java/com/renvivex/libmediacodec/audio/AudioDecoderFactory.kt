/*
 * Picks and wraps the concrete decoder builder for an audio MIME type. createDecoderBuilder asks
 * CodecUtils whether MediaCodec can decode the type and wraps either an AsyncAudioDecoder.Builder
 * or an FFmpegAudioDecoder.Builder in the local Builder. Callers chain settings on that wrapper,
 * which forwards each one to the wrapped builder, then call build() to get an AbsAudioDecoder.
 */
package com.renvivex.libmediacodec.audio

import com.renvivex.libmediacodec.AbsAudioDecoder
import com.renvivex.libmediacodec.AsyncAudioDecoder
import com.renvivex.libmediacodec.utils.CodecUtils
import com.renvivex.log.loglib.Logger

class AudioDecoderFactory {

    companion object {

        private const val TAG = "AudioDecoderFactory"

        @JvmStatic
        @JvmOverloads
        fun createDecoderBuilder(identifier:String,mineType:String,preferMediaCodec:Boolean = true):Builder{
            // The support check runs here for the log and again in the condition below, so it is
            // evaluated twice per call.
            Logger.debug(TAG,"createDecoderBuilder() mineType: $mineType preferMediaCodec: $preferMediaCodec isMediaCodecDecoderSupport: ${CodecUtils.isMediaCodecDecoderSupport(mineType)}")
            // MediaCodec is used only when both the platform supports the type and the caller
            // prefers it. For example, a supported type with preferMediaCodec = false still falls
            // through to the FFmpeg builder.
            return if (CodecUtils.isMediaCodecDecoderSupport(mineType) && preferMediaCodec) {
                Logger.debug(TAG, "MediaCodec support $mineType")
                Builder(AsyncAudioDecoder.Builder(identifier, mineType))
            } else {
                Logger.debug(TAG, "MediaCodec not support $mineType")
                Builder(FFmpegAudioDecoder.Builder(identifier, mineType))
            }
        }
    }

    /**
     * Gives one chaining API whichever decoder was chosen. The settings are stored only in the
     * wrapped builder, and each setter returns this wrapper so calls can be chained.
     */
    class Builder(private val builder:AbsAudioDecoder.Builder) {

        fun sampleRate(value:Int):Builder{
            builder.sampleRate(value)
            return this
        }

        fun bitrate(value:Int):Builder{
            builder.bitRate(value)
            return this
        }

        fun bitDepth(value:Int):Builder{
            builder.bitDepth(value)
            return this
        }

        fun channelCount(value:Int):Builder{
            builder.channelCount(value)
            return this
        }

        fun aacProfile(value:Int):Builder{
            builder.aacProfile(value)
            return this
        }

        fun framePerPacket(value:Int):Builder{
            builder.framePerPacket(value)
            return this
        }

        fun fileDir(fileDir: String):Builder{
            builder.fileDir(fileDir)
            return this
        }

        fun adtsEnable(enable:Boolean):Builder{
            builder.adtsEnable(enable)
            return this
        }

        fun playOnDecoded(enable:Boolean):Builder{
            builder.playOnDecoded(enable)
            return this
        }

        fun printDebugInfo(enable:Boolean):Builder{
            builder.printDebugInfo(enable)
            return this
        }

        fun dumpPcmFile(enable:Boolean):Builder{
            builder.dumpPcmFile(enable)
            return this
        }

        fun useCacheQueue(enable:Boolean):Builder{
            builder.useCacheQueue(enable)
            return this
        }

        /**
         * Returns whichever concrete decoder the wrapped builder makes, typed as the common base.
         */
        fun build():AbsAudioDecoder{
            return builder.build()
        }

    }


}
