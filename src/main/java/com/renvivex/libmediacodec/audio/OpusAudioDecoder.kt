/*
 * Decodes Opus packets in Kotlin via the com.theeasiestway.opus library and plays the PCM with an
 * AudioTrackPlayer. setup() initialises the Opus decoder, frame size, player and optional dump
 * files, and must run before any frame arrives. addAudioFrame posts each packet to audioHandler,
 * and handlerInternalMessage decodes it and feeds the player. continueReceiveData gates input
 * between pause/resume and start/stop.
 */
package com.renvivex.libmediacodec.audio

import android.media.AudioFormat
import android.os.Message
import com.renvivex.libmediacodec.AbsAudioDecoder
import com.renvivex.libmediacodec.model.AudioUnit
import com.renvivex.libmediacodec.model.AudioUnitDataPool
import com.renvivex.libmediacodec.player.AudioTrackPlayer
import com.renvivex.libmediacodec.utils.FileWriter
import com.renvivex.log.loglib.Logger
import com.theeasiestway.opus.Constants
import com.theeasiestway.opus.Opus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OpusAudioDecoder : AbsAudioDecoder() {

    companion object {
        private const val TAG = "OpusAudioDecoder"

        private const val MSG_DATA_RECEIVED = 1
        private const val MSG_START = 2
    }

    private val opusCodec = Opus()

    private val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

    /**
     * Set in setup(); decoding before setup throws because it is still uninitialised.
     */
    private lateinit var frameSize: Constants.FrameSize

    private var encodedDataWriter: FileWriter? = null

    private var pcmWriter: FileWriter? = null

    private var continueReceiveData: Boolean = true

    override fun addAudioFrame(data: ByteArray, timeStamp: Long) {
        addAudioFrame(AudioUnit(data.size, timeStamp, data))
    }

    override fun handlerInternalMessage(msg: Message) {
        when (msg.what) {
            MSG_DATA_RECEIVED -> {
                val audioUnit = msg.obj as AudioUnit
                // Empty frames or frames whose declared length differs from the array size are
                // dropped without decoding.
                if (audioUnit.data.isEmpty() || audioUnit.length != audioUnit.data.size) {
                    return
                }
                // Packets under 16 bytes are also dropped, e.g. a 10-byte packet never reaches the
                // decoder.
                if (audioUnit.length < 16) {
                    return
                }
                // A null result is skipped without playback, and the unit is still recycled below.
                val data = opusCodec.decode(audioUnit.data, frameSize)
                data?.apply {
                    audioTrackPlayer.onPCMDataAvailable(this)
                    if(dumpPcmFile) {
                        pcmWriter?.write2File(this, this.size)
                    }

                }
                AudioUnitDataPool.recycle(audioUnit)
            }
        }
    }

    override fun pause() {
        continueReceiveData = false
        audioTrackPlayer.pause()
        audioTrackPlayer.flush()
    }

    override fun resume() {
        continueReceiveData = true
        audioTrackPlayer.play()
    }

    override fun setVolume(volume: Float) {
        audioTrackPlayer.setVolume(volume)
    }

    override fun setup(builder: AbsAudioDecoder.Builder): AbsAudioDecoder {
        super.setup(builder)
        // The init result is only logged, not checked, and sample rate and channel count are
        // mapped through the library's enums.
        val nativeState =
            opusCodec.decoderInit(Constants.SampleRate.fromInt(builder.sampleRate), Constants.Channels.fromInt(builder.channelCount))
        Logger.debug(TAG, "opus decoder init ret: $nativeState")
        // framePerPacket must match a FrameSize value the library defines, since fromValue maps it
        // directly.
        frameSize = Constants.FrameSize.fromValue(builder.framePerPacket)
        // Same byte-count rule as the FFmpeg decoder: bitDepth 4 gives float output, and anything
        // else gives 16-bit.
        val format = if (bitDepth == 4) AudioFormat.ENCODING_PCM_FLOAT else AudioFormat.ENCODING_PCM_16BIT
        audioTrackPlayer = AudioTrackPlayer(
            sampleRate,
            format,
            if (channelCount == 2) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO
        )
        if (dumpPcmFile) {
            pcmWriter = FileWriter("$fileDir${File.separator}PCM-${dateFormat.format(Date())}")
            encodedDataWriter = FileWriter("$fileDir${File.separator}OPUS-${dateFormat.format(Date())}.opus")
        }
        return this
    }

    override fun start() {
        continueReceiveData = true
        audioTrackPlayer.play()
        audioHandler.obtainMessage(MSG_START).sendToTarget()
    }

    override fun stop() {
        continueReceiveData = false
        // Pending packets are removed before the decoder is released so none are decoded after
        // decoderRelease.
        audioHandler.removeMessages(MSG_DATA_RECEIVED)
        audioTrackPlayer.stop()
        audioTrackPlayer.release()

        opusCodec.decoderRelease()

        pcmWriter?.release()
        encodedDataWriter?.release()
    }

    override fun addAudioFrame(audioUnit: AudioUnit) {
        // Packets are dropped while paused or stopped, and the encoded bytes are dumped only when
        // dumpPcmFile created the writer.
        if (!continueReceiveData) {
            return
        }
        encodedDataWriter?.write2File(audioUnit.data,audioUnit.data.size)
        audioHandler.obtainMessage(MSG_DATA_RECEIVED, audioUnit).sendToTarget()
    }

    class Builder constructor(override val identifier: String, override val decoderType: String) :
        AbsAudioDecoder.Builder(identifier, decoderType) {
        override fun build(): AbsAudioDecoder {
            return OpusAudioDecoder().setup(this)
        }
    }

}
