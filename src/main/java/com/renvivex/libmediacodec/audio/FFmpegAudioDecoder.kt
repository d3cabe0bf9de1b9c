/*
 * Decodes compressed audio frames through a JNI decoder in the "native-codec" library and plays
 * the PCM through an AudioTrackPlayer. Incoming frames either go straight to decode() or, when
 * useCacheQueue is set, through an FFmpegDecoderProxy. decode() posts each frame to audioHandler,
 * and handlerInternalMessage copies it into a reused direct buffer for nativeDecode. The @Keep
 * callbacks take the decoded PCM and the log lines, and continueReceiveData gates input across
 * start, pause, resume and stop. setup() must run first, because it sets framePerPacket and then
 * builds the player and the native decoder.
 */
package com.renvivex.libmediacodec.audio

import android.media.AudioFormat
import android.media.MediaFormat
import android.os.Message
import android.util.Log
import androidx.annotation.Keep
import com.renvivex.libmediacodec.AbsAudioDecoder
import com.renvivex.libmediacodec.helper.FFmpegDecoderProxy
import com.renvivex.libmediacodec.helper.IFFmpegDecoderOp
import com.renvivex.libmediacodec.model.AbsPayload
import com.renvivex.libmediacodec.model.AudioUnit
import com.renvivex.libmediacodec.model.AudioUnitDataPool
import com.renvivex.libmediacodec.player.AudioTrackPlayer
import com.renvivex.libmediacodec.utils.FileWriter
import com.renvivex.log.loglib.Logger
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FFmpegAudioDecoder(private val mineType: String) : AbsAudioDecoder() , IFFmpegDecoderOp<AudioUnit> {

    companion object {
        private const val TAG = "FFmpegAudioDecoder"
        private const val NATIVE_TAG = "FFmpegNativeCodec"
        private const val SHOULD_RESAMPLE = false

        private const val MSG_DATA_RECEIVED = 1
        private const val MSG_START = 2

        /**
         * The library loads once, when the companion is first used. That happens before any
         * external method here can be called.
         */
        init {
            System.loadLibrary("native-codec")
        }
    }

    @Keep
    private var nativeDecoder: Long = 0L

    private val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

    private var framePerPacket: Int = 0

    private var encodedDataWriter: FileWriter? = null

    private var pcmWriter: FileWriter? = null

    /**
     * A direct buffer, so nativeDecode gets memory outside the Java heap. It starts at 600 KiB and
     * is replaced only by a larger one, so it never shrinks.
     */
    private var audioBuffer = ByteBuffer.allocateDirect(600 * 1024)

    /**
     * Created only on first access, with the sampleRate and framePerPacket current at that moment,
     * so it must not be touched before setup(). The cast hands this decoder to the proxy as a
     * payload-agnostic op.
     */
    @Suppress("UNCHECKED_CAST")
    private val decoderProxy:FFmpegDecoderProxy by lazy {
        FFmpegDecoderProxy(this as IFFmpegDecoderOp<AbsPayload>,sampleRate,framePerPacket)
    }

    private var continueReceiveData: Boolean = true

    /**
     * Called from setup() after the inherited settings and framePerPacket are in place.
     */
    private fun init() {
        Logger.debug(TAG,"start init native decoder channelCount: $channelCount, sampleRate: $sampleRate, bitrate: $bitrate, bitDepth: $bitDepth, mineType: $mineType adtsEnabled: $adtsEnabled framePerPacket: $framePerPacket useCacheQueue: $useCacheQueue")
        // bitDepth is read as a byte count. 4 gives 32-bit float PCM, and any other value gives
        // 16-bit, e.g. 2 → 16 → ENCODING_PCM_16BIT.
        val bitSize = if (bitDepth == 4) 32 else 16
        val format = if ( bitSize == 32) AudioFormat.ENCODING_PCM_FLOAT else AudioFormat.ENCODING_PCM_16BIT
        audioTrackPlayer = AudioTrackPlayer(
            sampleRate,
            format,
            if (channelCount == 2) {
                AudioFormat.CHANNEL_OUT_STEREO
            } else {
                AudioFormat.CHANNEL_OUT_MONO
            }
        )
        nativeInitialize(channelCount, sampleRate, bitrate, bitSize, mineType, SHOULD_RESAMPLE,framePerPacket)
        if (dumpPcmFile) {
            pcmWriter = FileWriter("$fileDir${File.separator}PCM-${dateFormat.format(Date())}")
            // The prefix is always "AAC-". The extension follows the MIME type: AAC gives .aac,
            // "audio/alac" gives .alac and anything else gives .opus.
            encodedDataWriter = FileWriter("$fileDir${File.separator}AAC-${dateFormat.format(Date())}${if (mineType == MediaFormat.MIMETYPE_AUDIO_AAC) ".aac" else if (mineType == "audio/alac") ".alac" else ".opus"}")
        }
    }

    override fun addAudioFrame(data: ByteArray, timeStamp: Long) {
        addAudioFrame(AudioUnit(data.size, timeStamp, data))
    }

    override fun getName(): String {
        return identifier
    }

    override fun handlerInternalMessage(msg: Message) {
        when(msg.what){
            MSG_DATA_RECEIVED -> {
                val audioUnit = msg.obj as AudioUnit
                // Frames whose declared length differs from the array size, or that are empty, are
                // logged and dropped before touching the native decoder.
                if (audioUnit.data.isEmpty() || audioUnit.length != audioUnit.data.size) {
                    Logger.error(TAG, "Invalid audio data received: data is null, empty, or size mismatch")
                    return
                }
                // The buffer is reused when it is large enough. Otherwise it is swapped for one
                // sized exactly to this frame, which then becomes the new reuse size.
                if (audioBuffer.capacity() >= audioUnit.data.size) {
                    audioBuffer.clear()
                } else {
                    audioBuffer = ByteBuffer.allocateDirect(audioUnit.data.size)
                }
                audioBuffer.put(audioUnit.data)
                // flip sets the limit to the bytes just written and the position to 0. For a
                // 1000-byte frame, the position goes 0→1000 on put, then flip leaves position 0
                // and limit 1000 for the native read.
                audioBuffer.flip()
                nativeDecode(audioBuffer, audioUnit.data.size, audioUnit.timeStamp)
                // The unit goes back to the pool only after nativeDecode returns, so the data is
                // no longer needed.
                AudioUnitDataPool.recycle(audioUnit)
            }
        }
    }

    @Keep
    fun onAudioData(audioData: ByteArray) {
        if(dumpPcmFile) {
            pcmWriter?.write2File(audioData, audioData.size)
        }
        audioTrackPlayer.onPCMDataAvailable(audioData)
    }

    /**
     * Float variant for the 32-bit output chosen in init().
     */
    @Keep
    fun onAudioFloatData(audioData: FloatArray) {
        if(dumpPcmFile){
            pcmWriter?.write2File(audioData,audioData.size)
        }
        audioTrackPlayer.onPCMFloatDataAvailable(audioData)
    }

    @Keep
    fun onLog(level: Int, message: String) {
        when (level) {
            Log.DEBUG -> Logger.debug(NATIVE_TAG, "message: $message")
            Log.INFO -> Logger.info(NATIVE_TAG, "message: $message")
            Log.WARN -> Logger.warn(NATIVE_TAG, "message: $message")
            Log.ERROR -> Logger.error(NATIVE_TAG, "message: $message")
            else -> Logger.debug(NATIVE_TAG, "message: $message")
        }
    }

    @Keep
    fun onStateChanged(state: Int) {
        Logger.debug(TAG,"onState() state: $state")
    }

    private external fun nativeInitialize(channelCount: Int, sampleRate: Int, bitrate: Int, bitDepth: Int, mineType: String, shouldResample: Boolean,framePerPacket:Int)

    private external fun nativeDecode(audioData: ByteBuffer, bufferSize: Int, timeStamp: Long)

    private external fun nativePause()

    private external fun nativeResume()

    private external fun nativeRelease()

    /**
     * Gating input first stops new frames from being queued, and flush drops PCM already buffered
     * in the track so playback does not resume with stale audio.
     */
    override fun pause() {
        continueReceiveData = false

        audioTrackPlayer.pause()
        audioTrackPlayer.flush()

        nativePause()
    }

    override fun resume() {
        continueReceiveData = true

        audioTrackPlayer.play()

        nativeResume()
    }

    override fun setVolume(volume: Float) {
        audioTrackPlayer.setVolume(volume)
    }

    override fun start() {
        continueReceiveData = true
        audioTrackPlayer.play()
        audioHandler.obtainMessage(MSG_START).sendToTarget()
    }

    /**
     * The proxy is released only when useCacheQueue is set, which also keeps the lazy proxy from
     * being created just to be released.
     */
    override fun stop() {
        continueReceiveData = false

        nativeRelease()
        audioBuffer.clear()

        if(useCacheQueue) {
            decoderProxy.release()
        }

        pcmWriter?.release()
        encodedDataWriter?.release()
    }

    /**
     * With useCacheQueue the proxy receives the frame; otherwise it goes directly through
     * decode().
     */
    override fun addAudioFrame(audioUnit: AudioUnit) {
        if (useCacheQueue){
            decoderProxy.add(audioUnit)
        }else{
            decode(audioUnit)
        }
    }

    /**
     * Frames arriving while paused or stopped are dropped, not buffered. The encoded bytes are
     * dumped before posting, and encodedDataWriter is non-null only when dumpPcmFile was set.
     */
    override fun decode(payload: AudioUnit) {
        if (!continueReceiveData){
            return
        }
        encodedDataWriter?.write2File(payload.data,payload.data.size)
        audioHandler.obtainMessage(MSG_DATA_RECEIVED,payload).sendToTarget()
    }

    override fun setup(builder: AbsAudioDecoder.Builder): FFmpegAudioDecoder {
        super.setup(builder)
        this.framePerPacket = builder.framePerPacket
        init()
        return this
    }

    /**
     * decoderType is passed on as the MIME type given to nativeInitialize.
     */
    class Builder constructor(override val identifier: String, override val decoderType: String) : AbsAudioDecoder.Builder(identifier, decoderType) {
        override fun build(): FFmpegAudioDecoder {
            return FFmpegAudioDecoder(decoderType).setup(this)
        }
    }

}
