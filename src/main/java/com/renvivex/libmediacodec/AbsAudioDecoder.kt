/*
 * Base class for audio decoders. It runs decoding work on a dedicated HandlerThread at
 * urgent-audio priority and takes its settings from a Builder subclass. setup() must run first: it
 * starts the thread, creates audioHandler on that thread's looper and copies the Builder values
 * into the protected fields. Every message posted to audioHandler is passed to
 * handlerInternalMessage on that thread. Subclasses supply frame input, lifecycle control and
 * volume, and report results through IAudioDecoderCallback.
 */
package com.renvivex.libmediacodec

import android.content.Context
import android.media.AudioFormat
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.os.SystemClock

import com.renvivex.libmediacodec.model.AudioUnit
import com.renvivex.libmediacodec.player.AudioTrackPlayer

abstract class AbsAudioDecoder {
    /**
     * These defaults seed both the decoder's own fields and a fresh Builder, so both start from
     * the same values.
     */
    companion object {

        /**
         * sample rate
         */
        const val DEFAULT_SAMPLE_RATE = 48_000

        /**
         * channel count
         */
        const val DEFAULT_CHANNEL_COUNT = 2


        /**
         * bitrate
         */
        const val DEFAULT_BITRATE = 192_000


        /**
         * sample bit depth
         */
        const val DEFAULT_BIT_PER_SAMPLE = 16
    }

    protected var context: Context? = null
    protected var sampleRate: Int = DEFAULT_SAMPLE_RATE
    protected var channelCount: Int = DEFAULT_CHANNEL_COUNT
    protected var bitrate: Int = DEFAULT_BITRATE
    protected var dumpPcmFile: Boolean = false
    protected var playOnDecoded: Boolean = true
    protected var fileDir: String = ""
    /**
     * This holds an AudioFormat encoding constant, not a bit count. The numeric depth (16 by
     * default) is kept separately in bitPerSample.
     */
    protected var bitDepth = AudioFormat.ENCODING_PCM_16BIT
    protected var useCacheQueue : Boolean = false
    protected var bitPerSample : Int = DEFAULT_BIT_PER_SAMPLE
    protected var adtsEnabled : Boolean = false

    protected var identifier: String = ""
    /**
     * setup() assigns this from the Builder's decoderType. Reading it before setup() throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var decodeMineType: String
    /**
     * Both this and audioHandler are assigned only by initHandlerThread, which runs inside
     * setup().
     */
    protected lateinit var audioDecoderThread: HandlerThread
    protected lateinit var audioHandler: Handler
    /**
     * Nothing in this class assigns the player, so a subclass must set it before reading it.
     */
    protected lateinit var audioTrackPlayer: AudioTrackPlayer
    /**
     * setup() does not change this field, so it stays STATE_UNINITIALIZED until a subclass moves
     * it.
     */
    protected var codecState: State = State.STATE_UNINITIALIZED



    /**
     * The elapsedRealtime suffix gives decoders created at different milliseconds distinct thread
     * names.
     */
    private fun initHandlerThread() {
        audioDecoderThread = HandlerThread(
            "AudioDecoderThread-" + SystemClock.elapsedRealtime(),
            Process.THREAD_PRIORITY_URGENT_AUDIO
        )
        // The thread must be started before its looper is read on the next line, because an
        // unstarted HandlerThread has no looper.
        audioDecoderThread.start()
        audioHandler = object : Handler(audioDecoderThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Routing through handlerInternalMessage keeps all subclass message handling on
                // this one thread, so that handling runs serially.
                handlerInternalMessage(msg)
            }
        }
    }

    abstract fun handlerInternalMessage(msg: Message)

    /**
     * The external thread adds data to the decoder queue
     */
    abstract fun addAudioFrame(frame: ByteArray, timestamp: Long)

    /**
     * The external thread adds data to the decoder queue
     */
    abstract fun addAudioFrame(frame: AudioUnit)



    /**
     * The handler thread starts before any config is copied. A sampleRate of 0 is ignored and the
     * current value is kept: sampleRate(0) leaves 48000, while sampleRate(44100) sets 44100. Every
     * other copied value is taken as is, even 0. printDebugInfo, audioDecoderCallback,
     * framePerPacket and aacProfile are not copied here. The method returns this so calls can be
     * chained.
     */
    open fun setup(config: Builder): AbsAudioDecoder {
        initHandlerThread()
        config.let {
            if (it.sampleRate != 0) {
                this.sampleRate = it.sampleRate
            }
            this.channelCount = it.channelCount
            this.bitrate = it.bitrate
            this.dumpPcmFile = it.dumpPcmFile
            this.playOnDecoded = it.playOnDecoded
            this.context = it.context
            this.fileDir = it.fileDir
            this.bitDepth = it.bitDepth
            this.adtsEnabled = it.adtsEnabled
            this.decodeMineType = it.decoderType
            this.bitPerSample = it.bitsPerSample
            this.identifier = it.identifier
            this.useCacheQueue = it.useCacheQueue
        }

        return this
    }

    abstract fun start()

    abstract fun pause()

    abstract fun resume()

    abstract fun stop()

    abstract fun setVolume(volume: Float)

    /**
     * Collects decoder settings through chainable setters that each return this Builder.
     * identifier and decoderType are fixed by the constructor, and the concrete subclass's build()
     * creates the decoder.
     */
    abstract class Builder(open val identifier: String, open val decoderType: String) {
        var sampleRate: Int = DEFAULT_SAMPLE_RATE
        var channelCount: Int = DEFAULT_CHANNEL_COUNT
        var bitrate: Int = DEFAULT_BITRATE
        var printDebugInfo = false
        var dumpPcmFile = false
        var audioDecoderCallback: IAudioDecoderCallback? = null
        var playOnDecoded: Boolean = true
        var context: Context? = null
        var framePerPacket = 0
        var fileDir = ""
        // Like the decoder field, this holds an AudioFormat encoding constant, while bitsPerSample
        // holds the bit count.
        var bitDepth = AudioFormat.ENCODING_PCM_16BIT
        var aacProfile = AudioFormat.ENCODING_PCM_16BIT
        var bitsPerSample = DEFAULT_BIT_PER_SAMPLE
        var adtsEnabled : Boolean = false
        var useCacheQueue : Boolean = false

        fun bitRate(value: Int): Builder {
            this.bitrate = value
            return this
        }

        fun dumpPcmFile(b: Boolean): Builder {
            this.dumpPcmFile = b
            return this
        }

        fun fileDir(fileDir:String) : Builder{
            this.fileDir = fileDir
            return this
        }

        fun bitDepth(value: Int) : Builder {
            this.bitDepth = value
            return this
        }

        fun aacProfile(value: Int) : Builder {
            this.aacProfile = value
            return this
        }

        fun bitPerSample(value: Int) : Builder {
            this.bitsPerSample = value
            return this
        }

        fun adtsEnable(enable : Boolean) : Builder {
            this.adtsEnabled = enable
            return this
        }

        fun channelCount(value: Int): Builder {
            this.channelCount = value
            return this
        }


        fun sampleRate(value: Int): Builder {
            this.sampleRate = value
            return this
        }

        fun framePerPacket(value: Int): Builder {
            this.framePerPacket = value
            return this
        }

        fun playOnDecoded(playOnDecoded: Boolean): Builder {
            this.playOnDecoded = playOnDecoded;
            return this
        }

        fun audioDecoderCallback(value: IAudioDecoderCallback): Builder {
            this.audioDecoderCallback = value
            return this
        }

        fun printDebugInfo(printDebugInfo: Boolean): Builder {
            this.printDebugInfo = printDebugInfo
            return this
        }

        fun context(context: Context): Builder {
            this.context = context
            return this
        }

        fun useCacheQueue(value : Boolean) : Builder {
            this.useCacheQueue = value
            return this
        }


        // Each concrete Builder subclass decides which decoder type to construct.
        abstract fun build(): AbsAudioDecoder
    }

    /**
     * audio decoder callback
     */
    interface IAudioDecoderCallback {
        companion object {
            /**
             * These codes are the values passed as errorCode to onError.
             */
            const val ERROR_CONFIG_FAILED = 0x01
            const val ERROR_ILLEGAL_STATE = 0x02
            const val ERROR_MEDIACODEC_EX = 0x03
        }

        /**
         * Decoded PCM data callback
         */
        fun onPcmData(byteArray: ByteArray, length: Long)

        /**
         * Decoder error callback
         */
        fun onError(errorCode: Int, msg: String)

        /**
         * start codec, later handle data input
         */
        fun onDecoderStart()

        /**
         * stop codec，no data input and output
         */
        fun onDecoderStop()
    }

    /**
     * This class sets only the initial STATE_UNINITIALIZED; subclasses drive the other
     * transitions.
     */
    enum class State {
        /**
         * Uninitialized
         */
        STATE_UNINITIALIZED,

        /**
         * initialized
         */
        STATE_CONFIGURED,

        /**
         * running
         */
        STATE_RUNNING,


        STATE_STOPPING,
        /**
         * stopped
         */
        STATE_STOPPED,

        /**
         * resource released
         */
        STATE_RELEASED
    }
}
