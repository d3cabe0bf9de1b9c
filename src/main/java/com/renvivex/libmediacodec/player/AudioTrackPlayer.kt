package com.renvivex.libmediacodec.player

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import com.renvivex.libmediacodec.utils.LogUtils
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Plays decoded PCM through an [AudioTrack] on its own writer thread: the decoders hand buffers to
 * [onPCMDataAvailable] / [onPCMFloatDataAvailable], this thread writes them to the track in order.
 *
 * @param audioFormat [AudioFormat.ENCODING_PCM_16BIT] or [AudioFormat.ENCODING_PCM_FLOAT]
 * @param maxQueueSize buffers kept before the oldest is dropped (keeps latency bounded)
 */
class AudioTrackPlayer(
    private val sampleRate: Int,
    private val audioFormat: Int,
    private val channelConfig: Int = AudioFormat.CHANNEL_OUT_STEREO,
    private val streamUsage: Int = AudioAttributes.USAGE_MEDIA,
    private val maxQueueSize: Int = 20
) {

    private val queue = LinkedBlockingQueue<Any>()
    private val audioTrack: AudioTrack
    @Volatile
    private var running = true
    private val writer = Thread({ writeLoop() }, "AudioTrackPlayer")

    /** true while the writer thread runs (until [stop]) */
    val isAlive: Boolean
        get() = writer.isAlive

    init {
        val minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        audioTrack = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(streamUsage)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setEncoding(audioFormat)
                    .setChannelMask(channelConfig)
                    .build()
            )
            .setBufferSizeInBytes(if (minBufferSize > 0) minBufferSize * 2 else 8192)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
        writer.start()
    }

    fun onPCMDataAvailable(data: ByteBuffer) = enqueue(data)

    fun onPCMDataAvailable(data: ByteArray) = enqueue(data)

    fun onPCMFloatDataAvailable(data: FloatArray) = enqueue(data)

    private fun enqueue(data: Any) {
        if (!running) return
        while (queue.size >= maxQueueSize) {
            queue.poll()
        }
        queue.offer(data)
    }

    fun play() {
        if (audioTrack.state == AudioTrack.STATE_INITIALIZED) {
            audioTrack.play()
        }
    }

    fun pause() {
        if (audioTrack.state == AudioTrack.STATE_INITIALIZED) {
            audioTrack.pause()
        }
    }

    fun flush() {
        queue.clear()
        audioTrack.flush()
    }

    fun setVolume(volume: Float) {
        audioTrack.setVolume(volume)
    }

    fun stop() {
        running = false
        writer.interrupt()
        if (audioTrack.state == AudioTrack.STATE_INITIALIZED) {
            audioTrack.stop()
        }
    }

    fun release() {
        running = false
        queue.clear()
        audioTrack.release()
    }

    private fun writeLoop() {
        while (running) {
            val data = try {
                queue.poll(100, TimeUnit.MILLISECONDS) ?: continue
            } catch (e: InterruptedException) {
                break
            }
            try {
                when (data) {
                    is ByteBuffer -> audioTrack.write(data, data.remaining(), AudioTrack.WRITE_BLOCKING)
                    is ByteArray -> audioTrack.write(data, 0, data.size)
                    is FloatArray -> audioTrack.write(data, 0, data.size, AudioTrack.WRITE_BLOCKING)
                }
            } catch (e: IllegalStateException) {
                LogUtils.e("AudioTrackPlayer write failed: $e")
            }
        }
    }
}
