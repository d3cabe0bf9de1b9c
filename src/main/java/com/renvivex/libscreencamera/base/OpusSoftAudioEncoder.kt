/*
 * Encodes raw PCM audio to Opus in software through a message handler. setup applies the builder,
 * fixes the Opus MIME type and initialises the codec, which leaves the state CONFIGURED.
 * startEncode then moves it to RUNNING. inputRawData posts each buffer as a message, and
 * handleInternalMessage encodes it only while the state is RUNNING, passing the packet to the
 * callback with an elapsed-realtime timestamp. releaseEncode calls stopEncode and then frees the
 * native codec.
 */
package com.renvivex.libscreencamera.base

import android.media.MediaFormat
import android.os.Message
import android.os.SystemClock
import com.renvivex.libscreencamera.interfaces.IAudioEncoder
import com.renvivex.libscreencamera.utils.LogDispatcher
import com.theeasiestway.opus.Constants.Application
import com.theeasiestway.opus.Constants.Channels
import com.theeasiestway.opus.Constants.FrameSize
import com.theeasiestway.opus.Constants.SampleRate
import com.theeasiestway.opus.Opus

open class OpusSoftAudioEncoder : BaseAudioEncoder() {
    companion object {
        private const val MSG_DATA_AVAILABLE = 1
    }

    private val opusCodec = Opus()
    /**
     * Assigned only in initEncoder and passed to every encode call.
     */
    private lateinit var frameSizeByte: FrameSize

    /**
     * For example, 48000 Hz maps to _480, one hundredth of the rate. Any rate other than the four
     * listed throws IllegalArgumentException, which propagates out of setup.
     */
    private fun getDefaultFrameSize(sampleRate: Int): FrameSize {
        return when (sampleRate) {
            48000 -> FrameSize._480()
            24000 -> FrameSize._240()
            16000 -> FrameSize._160()
            12000 -> FrameSize._120()
            else -> throw IllegalArgumentException()
        }
    }

    private fun initEncoder() {
        val frameSize = getDefaultFrameSize(mSampleRate)
        val channelCount = Channels.fromInt(mChannelCount)
        // Multiplying by channels and 2 and then dividing by 2 and by channels cancels exactly, so
        // frameSizeByte ends up with the same value that frameSize holds.
        val frameSizeByteTotal = frameSize.v * channelCount.v * 2
        val frameSizeByteInt = frameSizeByteTotal / 2 / channelCount.v
        frameSizeByte = FrameSize.fromValue(frameSizeByteInt)

        LogDispatcher.dispatch(
            TAG,
            "sampleRate: ${SampleRate.fromInt(mSampleRate).v} channelCount: ${Channels.fromInt(mChannelCount).v}" +
                "frameSize: ${frameSize.v}"
        )

        // init encoder
        val res = opusCodec.encoderInit(
            SampleRate.fromInt(mSampleRate),
            Channels.fromInt(mChannelCount),
            Application.audio()
        )

        // The return code is only logged, so a failed init still sets the state to CONFIGURED.
        LogDispatcher.dispatch(TAG, "initEncoder ret: $res")

        mState = IAudioEncoder.State.STATE_CONFIGURED
    }

    /**
     * Other message codes are ignored here.
     */
    override fun handleInternalMessage(msg: Message) {
        when (msg.what) {
            MSG_DATA_AVAILABLE -> {
                encodeData(msg.obj as ByteArray)
            }
        }
    }

    /**
     * Buffers that arrive while the state is not RUNNING are dropped, not kept. The timestamp is
     * taken when encoding runs, not when the data was captured.
     */
    private fun encodeData(input: ByteArray) {
        if (mState == IAudioEncoder.State.STATE_RUNNING) {
            val outputBuffer = opusCodec.encode(input, frameSizeByte)
            mAudioEncoderCallback?.onEncodedData(outputBuffer, SystemClock.elapsedRealtime())
        }
    }

    /**
     * The caller's array itself goes into the message, so changes made to it before the handler
     * runs reach the encoder.
     */
    override fun inputRawData(data: ByteArray) {
        mAudioHandler.sendMessage(Message.obtain().also {
            it.what = MSG_DATA_AVAILABLE
            it.obj = data
        })
    }

    override fun releaseEncode() {
        mState = IAudioEncoder.State.STATE_RELEASED
        // stopEncode runs before the native encoder is released, so the callback's onStop fires
        // while the codec still exists.
        stopEncode()
        opusCodec.encoderRelease()
    }

    override fun startEncode() {
        mState = IAudioEncoder.State.STATE_RUNNING
        mAudioEncoderCallback.onStart()
    }

    override fun stopEncode() {
        mState = IAudioEncoder.State.STATE_STOPPED
        mAudioEncoderCallback.onStop()
    }

    /**
     * initEncoder runs after super.setup and reads mSampleRate and mChannelCount. An unsupported
     * rate throws at this point.
     */
    override fun setup(builder: BaseAudioEncoder.Builder): OpusSoftAudioEncoder {
        super.setup(builder)
        mEncoderMineType = MediaFormat.MIMETYPE_AUDIO_OPUS
        initEncoder()
        return this
    }

    protected class Builder(callback: IAudioEncoder.EncoderCallback?) :
        BaseAudioEncoder.Builder(callback) {
        /**
         * Returns a fresh encoder that has already been through setup, so it starts out
         * CONFIGURED.
         */
        override fun build(): OpusSoftAudioEncoder {
            return OpusSoftAudioEncoder().setup(this)
        }
    }
}
