/*
 * Decodes AAC or Opus frames with MediaCodec in asynchronous mode and plays the resulting PCM
 * through an AudioTrackPlayer. Lifecycle calls and frame submission post messages to audioHandler,
 * and handlerInternalMessage runs the start, pause, resume, stop and frame work on that handler's
 * thread. Incoming frames and free codec input indices are paired through two concurrent queues:
 * whichever side arrives first waits in its queue until the other shows up. Output buffers are
 * copied, released and passed to the player in the codec callback. Repeated backlog overflow, or a
 * test timer, tears the codec down and rebuilds it after a short delay while isRestarting drops
 * new input.
 */
package com.renvivex.libmediacodec

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Message
import android.os.SystemClock
import android.util.Log
import com.renvivex.libmediacodec.model.AudioUnit
import com.renvivex.libmediacodec.model.AudioUnitDataPool
import com.renvivex.libmediacodec.player.AudioTrackPlayer
import com.renvivex.libmediacodec.utils.BoardUtils
import com.renvivex.libmediacodec.utils.CodecUtils
import com.renvivex.libmediacodec.utils.FileWriter
import com.renvivex.libmediacodec.utils.LogUtils
import com.renvivex.log.loglib.Logger
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The constructor is private, so instances come from Builder.build(), which always runs setup()
 * before returning; setup() creates the audio track player that every lifecycle method uses.
 */
class AsyncAudioDecoder private constructor(private val mDecoderType: String) :
    AbsAudioDecoder() {

    companion object {
        private const val TAG = "AudioDecoder"
        private const val MSG_START_MEDIACODEC = 1
        private const val MSG_RESUME_MEDIACODEC = 2
        private const val MSG_PAUSE_MEDIACODEC = 3
        private const val MSG_STOP_MEDIACODEC = 4
        private const val MSG_FRAME_AVAILABLE = 5
        private const val MSG_TEST_RESTART = 6
        /**
         * Milliseconds that restartDecoder waits between releasing the old codec and creating the
         * new one.
         */
        private const val ALLOW_DELAY = 200
        /**
         * Number of backlog overflows, each within 5000 ms of the previous one, that triggers a
         * decoder restart.
         */
        private const val MAX_CLEAR_BUFFER_COUNT = 5
        /**
         * Period of the test restart loop in milliseconds, which is 20 seconds.
         */
        private const val TEST_RESTART_INTERVAL = 20000L 
    }

    /**
     * Read by the codec callback thread as well as the handler thread, so it is volatile.
     */
    @Volatile
    private var mIsStart: Boolean = false
    /**
     * False while paused or restarting; doOnInputBufferAvailable drops frames unless both this and
     * mIsStart are true.
     */
    private var mIsResume: Boolean = false
    private var mAudioMediaCodec: MediaCodec? = null
    private var mAudioMediaFormat: MediaFormat? = null
    private var mBitDepth: Int = 2
    private var mAdtsEnabled: Boolean = false
    private var pcmWriter: FileWriter? = null
    private var originWriter: FileWriter? = null
    private var printDebugInfo: Boolean = false
    /**
     * Frames waiting for a free input buffer. It is filled by onAudioUnitAvailable and drained by
     * onInputBufferAvailable, so it is touched from two threads.
     */
    private val mDataQueue: ConcurrentLinkedQueue<AudioUnit> = ConcurrentLinkedQueue<AudioUnit>()
    /**
     * Free input buffer indices waiting for a frame. It is the mirror of mDataQueue, and at most
     * one of the two normally holds entries.
     */
    private var mIndices: ConcurrentLinkedQueue<Int> = ConcurrentLinkedQueue<Int>()
    private val dateFormat = SimpleDateFormat("", Locale.getDefault())
    private var receiveCount: Int = 0
    private var startTime: Long = 0
    /**
     * Cleared by pause() before the pause message is handled, so frames are rejected at once on
     * the caller's side and again in onAudioUnitAvailable.
     */
    private var mIsAudioReceive: Boolean = true
    private var aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC
    /**
     * Counts backlog overflows that follow each other within 5000 ms; it resets to 1 after a
     * longer gap and to 0 after a restart or stop.
     */
    private var clearBufferCount: Int = 0
    private var lastClearBufferTime: Long = 0
    /**
     * Set before the restart work is posted and cleared in its finally block; it blocks duplicate
     * restarts and makes input handling drop frames.
     */
    @Volatile
    private var isRestarting: Boolean = false
    
    /**
     * When true, startMediacodec and each MSG_TEST_RESTART schedule another restart one
     * TEST_RESTART_INTERVAL later.
     */
    private var enableTestRestart: Boolean = false

    /**
     * Codec callbacks. The input side pairs a free index with a queued frame, and the output side
     * forwards decoded PCM; decodeCount and decodeStartTime only feed the once-per-second debug
     * log.
     */
    private val mCallback: MediaCodec.Callback = object : MediaCodec.Callback() {
        var decodeCount: Int = 0
        var decodeStartTime: Long = 0
        override fun onInputBufferAvailable(mediaCodec: MediaCodec, index: Int) {
            // No frame is waiting, so the index is parked until onAudioUnitAvailable brings one.
            if (mDataQueue.isEmpty()) {
                mIndices.add(index)
            } else {
                val data: AudioUnit? = mDataQueue.poll()
                // poll can still return null if the queue emptied after the isEmpty check; the
                // index is then parked rather than lost.
                data?.let { doOnInputBufferAvailable(index, it) } ?: run {
                    mIndices.add(index)
                    LogUtils.e(TAG, "Can't get payload when onInputBufferAvailable()")
                }
            }
        }

        override fun onOutputBufferAvailable(
            mediaCodec: MediaCodec,
            index: Int,
            bufferInfo: MediaCodec.BufferInfo
        ) {
            try {
                // A null buffer skips playback and logs. IllegalStateException from a codec that
                // has been stopped meanwhile is caught below and this output is dropped.
                mAudioMediaCodec?.getOutputBuffer(index)?.let { outputBuffer ->
                    if (dumpPcmFile && pcmWriter != null) {
                        // mark/reset restores the position after the dump read, so the following
                        // put still copies the full PCM payload.
                        val outData = ByteArray(outputBuffer.remaining())
                        outputBuffer.mark()
                        outputBuffer.get(outData)
                        outputBuffer.reset()
                        pcmWriter?.write2File(outData, outData.size)
                    }
                    // The PCM is copied into a new direct buffer because the codec buffer is
                    // handed back on the next line, and its contents must not be read after that.
                    val directBuffer: ByteBuffer = ByteBuffer.allocateDirect(bufferInfo.size)
                    directBuffer.put(outputBuffer)
                    directBuffer.flip()
                    // The buffer is released without rendering (false), since audio has no output
                    // surface; playback goes through audioTrackPlayer instead.
                    mAudioMediaCodec?.releaseOutputBuffer(index, false)
                    audioTrackPlayer.onPCMDataAvailable(directBuffer)
                    if (printDebugInfo) {
                        // Counts decoded buffers in one-second windows. When a window ends, the
                        // count is logged and restarted at 1 to include the buffer that closed the
                        // window.
                        if (SystemClock.uptimeMillis() - decodeStartTime < 1000) {
                            decodeCount++
                        } else {
                            if (decodeCount > 0) {
                                Logger.debug(
                                    TAG,
                                    "decode audio count $decodeCount cache size: ${mDataQueue.size}"
                                )
                                decodeCount = 1
                            }
                            decodeStartTime = SystemClock.uptimeMillis()
                        }
                    }
                } ?: LogUtils.e(
                    "empty outputBuffer with index: $index, just return",
                    TAG
                )
            } catch (e: IllegalStateException) {
                LogUtils.e("AudioMediaCodec was not in the Executing state, try again later", TAG)
            }
        }

        override fun onError(mediaCodec: MediaCodec, exception: MediaCodec.CodecException) {
        }

        override fun onOutputFormatChanged(mediaCodec: MediaCodec, mediaFormat: MediaFormat) {
        }
    }

    /**
     * Copies one frame into codec input slot index and queues it with the frame's timestamp. Every
     * path returns the AudioUnit to AudioUnitDataPool, so the caller must not use it afterwards.
     */
    private fun doOnInputBufferAvailable(index: Int, data: AudioUnit) {
        try {
            // While stopped, paused or restarting, the frame is recycled without queuing anything
            // to the codec.
            if (!mIsStart || !mIsResume || isRestarting) {
                if (isRestarting) {
                    LogUtils.d("Audio decoder is restarting, drop payload size: ${data.length}", TAG)
                } else {
                LogUtils.e("Audio decoder is pause, drop payload size: ${data.length}", TAG)
                }
                AudioUnitDataPool.recycle(data)
                return
            }
            val buffer: ByteBuffer? = mAudioMediaCodec?.getInputBuffer(index)
            if (buffer != null) {
                val mSrcBytes: ByteArray = data.data
                val presentationTimeUs: Long = data.timeStamp
                val length: Int = data.length
                // clear() resets position and limit so the frame is written from offset 0,
                // matching the offset given to queueInputBuffer.
                buffer.clear()
                buffer.put(mSrcBytes, 0, length)
                // Recycling is safe here because the bytes have already been copied into the codec
                // buffer.
                AudioUnitDataPool.recycle(data)
                mAudioMediaCodec?.queueInputBuffer(
                    index, 0, length, presentationTimeUs, 0
                )
            } else {
                LogUtils.e(
                    "empty inputBuffer with index: $index, just return",
                    TAG
                )
                AudioUnitDataPool.recycle(data)
            }
        } catch (e: IllegalStateException) {
            LogUtils.e(
                "AudioMediaCodec was not in the Executing state, try again later\n" + Log.getStackTraceString(
                    e
                ), TAG
            )
            AudioUnitDataPool.recycle(data)
        } catch (e: Exception) {
            LogUtils.e("Unexpected error in doOnInputBufferAvailable: ${e.message}", TAG)
            AudioUnitDataPool.recycle(data)
        }
    }

    /**
     * The player is always created with 2 as its second argument, whatever mBitDepth holds; it is
     * called once from setup.
     */
    private fun initAudioTrack() {
        Logger.debug(TAG, "initAudioTrack sampleRate: $sampleRate, mBitDepth: $mBitDepth")
        audioTrackPlayer = AudioTrackPlayer(
            sampleRate,
            2
        )
    }

    /**
     * Builds the MediaFormat from the decoder type, sample rate and channel count, then creates
     * the codec. It does not configure or start it; startMediacodec and resumeMediacodec do that.
     */
    private fun initMediaCodec() {
        try {
            mAudioMediaFormat =
                MediaFormat.createAudioFormat(mDecoderType, sampleRate, channelCount)
            // Only AAC gets the profile key and the AAC-specific config; every other type goes
            // through the Opus setup.
            if (mDecoderType == MediaFormat.MIMETYPE_AUDIO_AAC) {
                mAudioMediaFormat?.run {
                    setInteger(
                        MediaFormat.KEY_AAC_PROFILE,
                        aacProfile
                    )
                }
                initMediaFormatAAC()
            } else {
                initMediaFormatOpus()
            }
            // A fixed codec name is used only when the board check passes, the type is AAC and the
            // profile is not ELD; all other cases pick a decoder by MIME type.
            mAudioMediaCodec =
                if (BoardUtils.is8386Board() && MediaFormat.MIMETYPE_AUDIO_AAC == mDecoderType && aacProfile != MediaCodecInfo.CodecProfileLevel.AACObjectELD) {
                    MediaCodec.createByCodecName("")
                } else {
                    MediaCodec.createDecoderByType(mDecoderType)
                }
            Logger.debug(TAG, "create audio mediaCodec:" + mAudioMediaCodec?.name)
        } catch (e: Exception) {
            // Any failure above, including a missing sample-rate index in initMediaFormatAAC,
            // falls back to creating a decoder by type. If that also fails, mAudioMediaCodec keeps
            // its previous value, which is null on the start and restart paths.
            LogUtils.e("Init MediaCodec error: ${e.message}", TAG)
            try {
                mAudioMediaCodec = MediaCodec.createDecoderByType(mDecoderType)
                Logger.debug(TAG, "create audio mediaCodec:" + mAudioMediaCodec?.name)
            } catch (e: Exception) {
                LogUtils.e("Init MediaCodec error: ${e.message}", TAG)
            }

        }
    }

    /**
     * Fills in the AAC-specific format fields: ADTS flag, codec config bytes and, for a bit depth
     * of 4, float PCM output.
     */
    private fun initMediaFormatAAC() {
        // KEY_IS_ADTS tells the decoder whether each input frame carries an ADTS header.
        mAudioMediaFormat?.setInteger(MediaFormat.KEY_IS_ADTS, if (mAdtsEnabled) 1 else 0)
        var profile: ByteBuffer
        if (aacProfile == MediaCodecInfo.CodecProfileLevel.AACObjectELD) {
            profile = ByteBuffer.wrap(byteArrayOf())
        } else {
            // Two-byte config: object type, sampling frequency index, channel configuration
            val audioObjectType = aacProfile
            // The !! throws for a sample rate missing from the map; initMediaCodec catches that
            // and falls back to plain creation.
            val samplingFreqIndex = CodecUtils.sampleRateIndexMap[sampleRate]!!.toInt()
            val channelConfiguration = channelCount
            // The bit layout is 5 bits object type, 4 bits frequency index and 4 bits channels.
            // For example, AAC LC (2), index 4 and 2 channels gives high = (2 shl 3) or (4 shr 1)
            // = 0x12 and low = (0 shl 7) or (2 shl 3) = 0x10.
            val highPart = ((audioObjectType shl 3) or (samplingFreqIndex shr 1)).toByte()
            val lowPart =
                (((samplingFreqIndex and 1) shl 7) or (channelConfiguration shl 3)).toByte()
            val configBytes = byteArrayOf(highPart, lowPart)
            Logger.debug(TAG, "calculate: ${toHexString(configBytes)}")
            profile = ByteBuffer.wrap(configBytes)
        }
        mAudioMediaFormat?.setByteBuffer("", profile)

        // mBitDepth comes from the builder; only the value 4 switches the decoder output to float
        // samples.
        if (mBitDepth == 4) {
            mAudioMediaFormat?.setInteger(
                MediaFormat.KEY_PCM_ENCODING,
                AudioFormat.ENCODING_PCM_FLOAT
            )
        }
        Logger.debug(TAG, "initMediaFormatAAC: $mAudioMediaFormat")
    }

    /**
     * Attaches three codec-specific byte buffers to the format; it runs for every decoder type
     * other than AAC.
     */
    private fun initMediaFormatOpus() {
        val channel: Int = channelCount
        val rate: Int = sampleRate
        val head = ByteBuffer.wrap(byteArrayOf())
        val delayNs = ByteBuffer.wrap(byteArrayOf())
        val preRoll = ByteBuffer.wrap(byteArrayOf())
        mAudioMediaFormat?.setByteBuffer("", head)
        mAudioMediaFormat?.setByteBuffer("", delayNs)
        mAudioMediaFormat?.setByteBuffer("", preRoll)
    }

    /**
     * Handler-thread entry point for each frame. It optionally dumps and logs the frame, trims the
     * backlog, then either feeds a parked input index directly or queues the frame.
     */
    private fun onAudioUnitAvailable(audioUnit: AudioUnit) {
        // Frames that arrive after pause() was called are dropped here without being recycled to
        // the pool.
        if (!mIsAudioReceive) {
            return
        }
        if (dumpPcmFile) originWriter?.write2File(audioUnit.data, audioUnit.length)
        if (printDebugInfo) {
            if (SystemClock.uptimeMillis() - startTime < 1000) {
                receiveCount++
            } else {
                if (receiveCount > 0) {
                    Logger.debug(
                        TAG,
                        "receive audio count $receiveCount cache size: ${mDataQueue.size}"
                    )
                    receiveCount = 1
                }
                startTime = SystemClock.uptimeMillis()
            }
        }
        // Each time more than 20 frames are waiting, all of them are recycled. Because clearBuffer
        // is true, this also counts toward the restart threshold.
        if (mDataQueue.size > 20) {
            Logger.debug(TAG, "cache bigger than 20, clear it")
            removeDataQueue(true)
        }
        // A parked index means the codec is waiting for input, so the frame goes straight to it;
        // otherwise it waits in mDataQueue.
        if (mIndices.isEmpty()) {
            mDataQueue.add(audioUnit)
        } else {
            val index: Int? = mIndices.poll()
            index?.let { doOnInputBufferAvailable(it, audioUnit) } ?: kotlin.run {
                mDataQueue.add(audioUnit)
                LogUtils.e(
                    TAG, "Can't get index: " + index
                            + " when addAudioFrame()"
                )
            }
        }
    }

    /**
     * Pauses the player, flushes its pending audio and stops the codec. Stopping invalidates all
     * input indices, so both queues are emptied; resumeMediacodec must then configure and start
     * the codec again.
     */
    private fun pauseMediacodec() {
        LogUtils.d("pauseMediacodec", TAG)
        if (!mIsResume) {
            LogUtils.e("Already pause, just return", TAG)
            return
        }
        // The flag is lowered before the codec calls, so input arriving meanwhile is dropped even
        // if stop() throws.
        mIsResume = false
        var exception: Exception? = null
        try {
            audioTrackPlayer.pause()
            audioTrackPlayer.flush()
            // An IllegalStateException from these calls only logs; mIsResume stays false either
            // way.
            mAudioMediaCodec?.stop()
            mIndices.clear()
            removeDataQueue()
        } catch (e: IllegalStateException) {
            exception = e
        }
        exception?.let { LogUtils.e("Error when pause AudioTrack!") }
    }

    private fun playAudioTrack() {
        try {
            audioTrackPlayer.play()
        } catch (e: IllegalStateException) {
            LogUtils.e("Error when play AudioTrack!")
        }
    }

    /**
     * Recycles every waiting frame to the pool. With clearBuffer true and the decoder fully
     * running, it also updates the overflow counter and may start a restart.
     */
    private fun removeDataQueue(clearBuffer: Boolean = false) {
        mDataQueue.removeAll { data: AudioUnit ->
            AudioUnitDataPool.recycle(data)
            true
        }
        
        // Overflows during a restart, pause or stop are not counted.
        if (clearBuffer && !isRestarting && mIsStart && mIsResume) {
            synchronized(this) {
                val currentTime = SystemClock.uptimeMillis()
                // The gap is measured from the previous overflow, not the first. Overflows at 0,
                // 4, 8, 12 and 16 s each fall within 5000 ms of the one before, so the fifth one
                // triggers a restart; a 6 s gap resets the count to 1.
                if (currentTime - lastClearBufferTime > 5000) {
                    clearBufferCount = 1
                } else {
                    clearBufferCount++
                }
                lastClearBufferTime = currentTime
                
                if (clearBufferCount >= MAX_CLEAR_BUFFER_COUNT) {
                    Logger.warn(TAG, "Buffer clear count reached threshold ($MAX_CLEAR_BUFFER_COUNT), preparing to restart decoder")
                    clearBufferCount = 0
                    
                    restartDecoder()
                }
            }
        }
    }
    
    /**
     * Restarts the codec in two handler steps. The first pauses and releases the current codec;
     * the second, ALLOW_DELAY ms later, rebuilds it and resumes. isRestarting stays true for the
     * whole sequence.
     */
    private fun restartDecoder() {
        if (isRestarting) {
            Logger.warn(TAG, "Decoder is already restarting, ignoring duplicate restart request")
            return
        }
        
        isRestarting = true
        Logger.warn(TAG, "Starting audio decoder restart")
        
        // Posting runs the teardown after the current message finishes, rather than inside
        // removeDataQueue's synchronized block.
        audioHandler.post {
            try {
                Logger.debug(TAG, "Step 1: Pausing current decoder")
                // pauseMediacodec sets mIsResume to false, which lets resumeMediacodec proceed in
                // step 5; if already paused, it returns early and the codec is released
                // regardless.
                pauseMediacodec()
                
                try {
                    Logger.debug(TAG, "Step 2: Releasing MediaCodec resources")
                    // A second stop after the pause can throw; the catch still lets the delayed
                    // re-initialization be scheduled, though the reference is only cleared when
                    // stop and release succeed.
                    mAudioMediaCodec?.stop()
                    mAudioMediaCodec?.release()
                    mAudioMediaCodec = null
                    Logger.debug(TAG, "MediaCodec resources released")
                } catch (e: Exception) {
                    Logger.warn(TAG, "Exception occurred while releasing MediaCodec: ${e.message}")
                }
                
                Logger.debug(TAG, "Step 3: Delaying ${ALLOW_DELAY}ms before re-initialization")
                // stopMediacodec clears all handler callbacks, so a stop during this delay cancels
                // the rebuild.
                audioHandler.postDelayed({
                    try {
                        Logger.debug(TAG, "Step 4: Re-initializing MediaCodec")
                        initMediaCodec()
                        
                        if (mAudioMediaCodec != null) {
                            Logger.debug(TAG, "Step 5: Restarting decoder")
                            resumeMediacodec()
                            Logger.warn(TAG, "Audio decoder restart completed successfully")
                        } else {
                            Logger.error(TAG, "Restart failed: MediaCodec initialization failed")
                        }
                    } catch (e: Exception) {
                        Logger.error(TAG, "Audio decoder restart failed: ${e.message}")
                    } finally {
                        // The flag is cleared on success, failure and exception alike, so a failed
                        // restart does not block later ones.
                        isRestarting = false
                        Logger.debug(TAG, "Restart status flag reset")
                    }
                }, ALLOW_DELAY.toLong())
            } catch (e: Exception) {
                isRestarting = false
                Logger.error(TAG, "Audio decoder restart failed: ${e.message}")
            }
        }
    }

    /**
     * Configures and starts the codec again after a pause or restart, reusing the stored format
     * and callback, then resumes the player. A failure leaves mIsResume false and rethrows to the
     * handler.
     */
    private fun resumeMediacodec() {
        LogUtils.d("resumeMediacodec", TAG)
        // Also returns early right after startMediacodec, which already sets mIsResume.
        if (mIsResume) {
            LogUtils.e("Already resume, just return", TAG)
            return
        }
        if (mAudioMediaCodec == null) {
            LogUtils.e("AudioMediaCodec null, can't resume", TAG)
            return
        }
        try {
            // The callback is set again before configure because a stopped codec needs a full
            // configure/start cycle.
            mAudioMediaCodec?.setCallback(mCallback)
            mAudioMediaCodec?.configure(mAudioMediaFormat, null, null, 0)
            mAudioMediaCodec?.start()
            
            playAudioTrack()
            mIsResume = true
            
            Logger.debug(TAG, "resumeMediacodec succeeded")
        } catch (e: Exception) {
            LogUtils.e("Error when resumeMediacodec: ${e.message}", TAG)
            mIsResume = false
            throw e
        }
    }

    /**
     * First-time start on the handler thread: creates the codec if needed, configures and starts
     * it with the callback, starts the player and raises both state flags. Exceptions are logged,
     * not thrown.
     */
    private fun startMediacodec() {
        LogUtils.d("startMediacodec", TAG)
        if (mIsStart) {
            LogUtils.e("Already start, just return", TAG)
            return
        }
        // After stopMediacodec the codec is null, so a later start builds a fresh one from the
        // stored settings.
        if (mAudioMediaCodec == null) {
            initMediaCodec()
        }
        var exception: java.lang.Exception? = null
        try {
            mAudioMediaCodec?.setCallback(mCallback)
            mAudioMediaCodec?.configure(mAudioMediaFormat, null, null, 0)
            mAudioMediaCodec?.start()
            Logger.debug(TAG, "audioMediaCodec started")
            playAudioTrack()
            // Both flags are raised only after start() succeeds; on failure they stay false and
            // incoming frames are dropped.
            mIsStart = true
            mIsResume = true
            
            // The first test restart is scheduled here; MSG_TEST_RESTART schedules the ones after
            // it.
            if (enableTestRestart) {
                Logger.warn(TAG, "Test restart timer started, restart every ${TEST_RESTART_INTERVAL/1000} seconds")
                audioHandler.sendEmptyMessageDelayed(MSG_TEST_RESTART, TEST_RESTART_INTERVAL)
            }
            
            // Dump files are opened only when dumpPcmFile is set. Each name is built from fileDir
            // and the current time, and the raw-input file depends on the decoder type.
            if (dumpPcmFile) {
                val separator = File.separator
                pcmWriter =
                    FileWriter(fileDir + separator + "PCM-" + dateFormat.format(Date()) + ".pcm")
                if (mDecoderType == MediaFormat.MIMETYPE_AUDIO_AAC)
                    originWriter = FileWriter(
                        fileDir + separator + "" + dateFormat.format(
                            Date()
                        ) + ""
                    )
                else if (mDecoderType == MediaFormat.MIMETYPE_AUDIO_OPUS) originWriter =
                    FileWriter(
                        fileDir + separator + "OPUS-" + dateFormat.format(
                            Date()
                        ) + ".opus"
                    )
            }
        } catch (e: java.lang.Exception) {
            exception = e
        }
        exception?.let {
            LogUtils.e("Error when startMediacodec\n" + Log.getStackTraceString(it), TAG)
        }
    }

    /**
     * Full shutdown: cancels any restart and the test loop, quits the decoder thread, stops and
     * releases the player and codec, closes dump files, and clears queues and counters.
     */
    private fun stopMediacodec() {
        LogUtils.d("stopMediacodec", TAG)
        if (!mIsStart) {
            LogUtils.e("Already stop, just return", TAG)
            return
        }
        
        // A restart in flight is cancelled by dropping every pending handler message and callback,
        // including its delayed rebuild step.
        if (isRestarting) {
            Logger.warn(TAG, "Restart in progress when stop requested, cancelling restart")
            isRestarting = false
            // Passing null removes all pending messages and callbacks on audioHandler, not just
            // those of the restart.
            audioHandler.removeCallbacksAndMessages(null)
        }
        
        audioHandler.removeMessages(MSG_TEST_RESTART)
        
        mIsStart = false
        mIsResume = false
        // quit() ends the looper after this message is handled; addAudioFrame then sees a dead
        // thread and rejects new frames.
        if (audioDecoderThread.isAlive) {
            audioDecoderThread.quit()
        }
        if (audioTrackPlayer.isAlive) {
            audioTrackPlayer.stop()
            audioTrackPlayer.release()
        }
        try {
            mAudioMediaCodec?.stop()
        } catch (e: IllegalStateException) {
            LogUtils.e("Error when stop AudioTrack!")
        }
        // release() runs even when stop() threw, so the codec is freed in both cases.
        mAudioMediaCodec?.release()
        mAudioMediaCodec = null
        pcmWriter?.release()
        originWriter?.release()
        // Called with the default false, so stopping never counts toward a restart.
        removeDataQueue()
        mIndices.clear()
        
        clearBufferCount = 0
        lastClearBufferTime = 0
    }

    /**
     * Builds a string by formatting each byte in turn; it is used only for the AAC config debug
     * log.
     */
    private fun toHexString(aSrc: ByteArray): String {
        val result = StringBuilder()
        for (b in aSrc) {
            result.append(String.format("", b))
        }
        return result.toString()
    }

    /**
     * Copies builder settings into the decoder and creates the audio track player, so it must run
     * before any lifecycle call. Builder.build() calls it.
     */
    override fun setup(builder: AbsAudioDecoder.Builder): AsyncAudioDecoder {
        super.setup(builder)
        (builder as Builder).let {
            mAdtsEnabled = it.adtsEnabled
            mBitDepth = it.bitDepth
            // Debug counting is always off after setup, whatever the builder holds.
            printDebugInfo = false
            dumpPcmFile = it.dumpPcmFile
            aacProfile = it.aacProfile
            initAudioTrack()
            Log.d(
                TAG,
                "setup mAdtsEnabled: $mAdtsEnabled, mBitDepth: $mBitDepth, dumpPcmFile: $dumpPcmFile" +
                        " printDebugInfo: $printDebugInfo"
            )
        }
        return this
    }

    /**
     * Wraps the raw bytes in a pooled AudioUnit whose length is the full array size, then hands it
     * to the handler.
     */
    override fun addAudioFrame(data: ByteArray, timeStamp: Long) {
        if (!mIsAudioReceive) {
            return
        }
        // Frames are rejected before a pooled unit is taken, so nothing needs recycling when
        // paused.
        val audioUnit = AudioUnitDataPool.obtainAudioUnit(data.size, timeStamp, data)
        addAudioFrame(audioUnit)
    }

    /**
     * Runs on audioHandler's thread, so every lifecycle step and every frame is processed in the
     * order its message was sent.
     */
    override fun handlerInternalMessage(msg: Message) {
        when (msg.what) {
            MSG_START_MEDIACODEC -> startMediacodec()
            MSG_RESUME_MEDIACODEC -> resumeMediacodec()
            MSG_PAUSE_MEDIACODEC -> pauseMediacodec()
            MSG_STOP_MEDIACODEC -> stopMediacodec()
            MSG_FRAME_AVAILABLE -> {
                val audioUnit = msg.obj as AudioUnit
                onAudioUnitAvailable(audioUnit)
            }
            
            // Each test restart reschedules the next while test mode is on and the decoder is
            // started. Stopping removes the pending message, which ends the loop.
            MSG_TEST_RESTART -> {
                Logger.warn(TAG, "Scheduled test restart triggered")
                restartDecoder()
                
                // mIsStart stays true through a restart, so the loop continues across restarts.
                if (enableTestRestart && mIsStart) {
                    audioHandler.sendEmptyMessageDelayed(MSG_TEST_RESTART, TEST_RESTART_INTERVAL)
                }
            }
            
            else -> {
                LogUtils.e("Can't handle unknown msg: $msg", TAG)
            }
        }
    }

    /**
     * Posts the frame to the handler rather than decoding on the caller's thread. After stop has
     * quit the thread, frames are refused with a warning.
     */
    override fun addAudioFrame(audioUnit: AudioUnit) {
        if (!audioDecoderThread.isAlive) {
            LogUtils.w("Inner thread dead, return.")
            return
        }
        // The AudioUnit travels as msg.obj; handlerInternalMessage casts it back.
        audioHandler.obtainMessage(MSG_FRAME_AVAILABLE, audioUnit)
            .sendToTarget()
    }

    /**
     * Input is refused immediately on the caller's thread, while the codec pause happens later on
     * the handler thread.
     */
    override fun pause() {
        mIsAudioReceive = false
        audioHandler.sendEmptyMessage(MSG_PAUSE_MEDIACODEC)
    }

    /**
     * Re-enables input before the resume message is handled, so frames queued in between reach
     * onAudioUnitAvailable.
     */
    override fun resume() {
        mIsAudioReceive = true
        audioHandler.sendEmptyMessage(MSG_RESUME_MEDIACODEC)
    }

    override fun setVolume(volume: Float) {
        audioTrackPlayer.setVolume(volume)
    }
    
    /**
     * Can be toggled at any time. Enabling while started schedules the first restart at once;
     * otherwise startMediacodec schedules it. Disabling removes any pending test message.
     */
    fun setTestRestartMode(enable: Boolean) {
        enableTestRestart = enable
        if (enable) {
            Logger.warn(TAG, "Test restart mode enabled, restart every ${TEST_RESTART_INTERVAL/1000} seconds")
            if (mIsStart) {
                audioHandler.sendEmptyMessageDelayed(MSG_TEST_RESTART, TEST_RESTART_INTERVAL)
            }
        } else {
            Logger.debug(TAG, "Test restart mode disabled")
            audioHandler.removeMessages(MSG_TEST_RESTART)
        }
    }

    /**
     * After a pause, start() goes through the resume path, which reconfigures the existing codec
     * instead of calling startMediacodec.
     */
    override fun start() {
        if (!mIsAudioReceive) {
            resume()
        } else {
            audioHandler.sendEmptyMessage(MSG_START_MEDIACODEC)
        }
    }

    /**
     * The stop is queued behind any pending frames and lifecycle messages.
     */
    override fun stop() {
        audioHandler.sendEmptyMessage(MSG_STOP_MEDIACODEC)
    }

    /**
     * The identifier defaults to a prefix plus the elapsed realtime at construction, so builders
     * created at different times get different identifiers.
     */
    class Builder(
        override val identifier: String = "audioDecoder-" + SystemClock.elapsedRealtime(),
        override val decoderType: String
    ) : AbsAudioDecoder.Builder(identifier, decoderType) {

        /**
         * The decoder is built and set up in one step, so the returned instance is ready for
         * start().
         */
        override fun build(): AsyncAudioDecoder {
            return AsyncAudioDecoder(decoderType).setup(this)
        }
    }
}
