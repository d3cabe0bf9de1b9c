/*
 * Buffers payloads before handing them to decoderOp so that decoding runs at a steady per-packet
 * pace. add appends to a locked queue. Once the queue holds cacheStartSize items, add posts a
 * message that runs feedIntoCodec on a dedicated HandlerThread. feedIntoCodec decodes one payload
 * and reposts itself every sendDelay ms until the queue is empty, then waits for add to fill it
 * again. release stops the loop and drops whatever is still buffered.
 */
package com.renvivex.libmediacodec.helper

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import com.renvivex.libmediacodec.model.AbsPayload
import com.renvivex.log.loglib.Logger
import kotlin.collections.ArrayDeque

/**
 * FFmpeg 软解的代理器
 *
 * 此代理器的作用即是增加缓存，保证有足够的数据能在任一时刻喂入
 */
class FFmpegDecoderProxy(
    private val decoderOp: IFFmpegDecoderOp<AbsPayload>,
    private val sampleRate: Int,
    private val framePerPacket: Int
) {
    companion object {
        private const val TAG = "FFmpegDecoderProxy"

        /**
         * 默认开始播放时间
         */
        private const val CACHE_DURATION = 500

        private const val MSG_NEXT_FRAME = 1
    }

    private val cacheStartSize: Int

    /**
     * 每帧音频输出时长，单位ms
     */
    private val duration: Long

    private val scheduleHandlerThread: HandlerThread

    /**
     * 缓存音频数据报
     */
    private val cacheQueue: ArrayDeque<AbsPayload>

    private val scheduleHandler: Handler

    private var startAddTime = 0L
    private var startFeedTime = 0L

    /**
     * Guarded by cacheQueue's lock. It is true while a feed loop is scheduled, so add starts only
     * one loop at a time.
     */
    private var isFeeding = false

    private var addFps = 0
    private var feedFps = 0
    private var totalFpsFeed = 0

    private var sendDelay: Long = 0L

    init {
        // For example, sampleRate 48000 and framePerPacket 960 give 1000 / 50 = 20 ms,
        // cacheStartSize 25, an initial capacity of 50 and sendDelay 19. Integer division throws
        // if sampleRate is below framePerPacket.
        duration = 1000L / (sampleRate / framePerPacket)
        scheduleHandlerThread = HandlerThread(decoderOp.name)
        cacheStartSize = (CACHE_DURATION / duration).toInt()
        cacheQueue = ArrayDeque<AbsPayload>(cacheStartSize * 2)
        sendDelay = duration - 1
        Logger.debug(
            TAG,
            "sampleRate: $sampleRate framePerPacket: $framePerPacket duration: $duration, cacheStartSize: $cacheStartSize"
        )
        scheduleHandlerThread.start()
        scheduleHandler = object : Handler(scheduleHandlerThread.looper) {
            override fun handleMessage(msg: Message) {
                feedIntoCodec()

            }
        }
    }

    private fun feedIntoCodec() {
        // Only the removal holds the lock, so decoding outside it never blocks add.
        val packet = synchronized(cacheQueue) {
            try {
                cacheQueue.removeFirst()
            } catch (e: Exception) {
                // Clearing isFeeding under the same lock that add checks lets add start a new loop
                // once cacheStartSize payloads are buffered again.
                isFeeding = false
                Logger.debug(TAG, "cache queue is empty, stop feed")
                return
            }
        }

        decoderOp.decode(packet)
        scheduleHandler.sendEmptyMessageDelayed(MSG_NEXT_FRAME, sendDelay)

        val currentTime = SystemClock.elapsedRealtime()
        // Counts feeds per one-second window for the debug log. The first feed of a new window
        // counts as 1.
        if (currentTime - startFeedTime < 1000) {
            totalFpsFeed++
        } else {
            feedFps = totalFpsFeed
            Logger.debug(TAG, "feed fps: $feedFps cacheQueue size: ${cacheQueue.size}")
            totalFpsFeed = 1
            startFeedTime = SystemClock.elapsedRealtime()
        }
    }

    fun add(payload: AbsPayload) {
        synchronized(cacheQueue) { cacheQueue.add(payload) }

        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - startAddTime < 1000) {
            addFps++
        } else {
            Logger.debug(TAG, "add fps: $addFps cacheQueue size: ${cacheQueue.size}")
            addFps = 1
            startAddTime = SystemClock.elapsedRealtime()
        }

        synchronized(cacheQueue) {
            // The equality test fires only on the add that brings the queue to exactly
            // cacheStartSize.
            if (cacheQueue.size == cacheStartSize && !isFeeding) {
                Logger.debug(TAG, "cache size reach start size, start feed")
                startFeedTime = SystemClock.elapsedRealtime()
                scheduleHandler.sendEmptyMessage(MSG_NEXT_FRAME)
                isFeeding = true
            }
        }
    }

    fun release() {
        // Drops pending feed messages before quitting the looper, so no further decode is
        // scheduled.
        scheduleHandler.removeCallbacksAndMessages(null)
        scheduleHandlerThread.quitSafely()
        synchronized(cacheQueue) { cacheQueue.clear() }
    }
}
