/*
 * Base class for video decoders. It holds an integer state, an optional event listener and a
 * decoder observer. onFormatChanged turns a MediaFormat into a visible width and height, using the
 * crop rectangle when present, and reports that size to both the listener and the observer.
 * Subclasses implement frame input, rendering surfaces, start, stop and release.
 */
package com.renvivex.libmediacodec

import android.graphics.SurfaceTexture
import android.media.MediaFormat
import android.view.Surface

import com.renvivex.libmediacodec.analyze.IAnalyticsListener
import com.renvivex.libmediacodec.analyze.IDecoderObserver
import com.renvivex.libmediacodec.analyze.SimpleAnalyticsListener
import com.renvivex.libmediacodec.analyze.SimpleDecoderObserver
import com.renvivex.libmediacodec.model.VideoFrame
import com.renvivex.libmediacodec.utils.LogUtils

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

abstract class AbsVideoDecoder {
    /**
     * This annotation only groups integer state constants. Note that STATE_CONFIGURING is 4 and
     * STATE_RELEASED is 3, so the numbers do not follow lifecycle order.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class State {
        companion object {
            /**
             * 未初始化
             */
            const val STATE_UNINITIALIZED = 0

            /**
             * 已初始化
             */
            const val STATE_CONFIGURED = 1

            /**
             * 正在运行中
             */
            const val STATE_RUNNING = 2

            /**
             * 正在配置
             */
            const val STATE_CONFIGURING = 4

            /**
             * 资源已经释放
             */
            const val STATE_RELEASED = 3
        }
    }

    interface DecoderEventListener {
        /**
         * 返回内容的真实宽高，外部更新 textureView的 srcRect
         * @param width 真实的宽高
         * @param height 真实的宽高
         */
        fun onContentSizeChanged(width: Int, height: Int)

        /**
         * 第一帧画面已输出
         */
        fun onFirstFrameCome()

        fun onDecoderStateChanged(state: Int)

        /**
         * 异常回调
         */
        fun onError(e: Exception)

        /**
         * 一段时间之内编码器无输出数据
         */
        fun onOutputNoFrame()

        /**
         * 给外部码流信息，方便判断当前是软解还是硬解
         *
         */
        fun onCodecParams(codecParams: Map<String, Any>)

        companion object {
            // This key name is offered for entries in the map passed to onCodecParams.
            const val KEY_QUEUE_FIRST_FRAME_TIMESTAMP = "queue_first_frame_timestamp"
        }
    }


    /**
     * The initial 0 equals State.STATE_UNINITIALIZED.
     */
    protected var mState : Int = 0

    protected var mEventListener : DecoderEventListener ? = null
    /**
     * The default observer lets onFormatChanged call it without a null check. setAnalyticsListener
     * replaces only the listener inside it.
     */
    protected var decoderObserver: IDecoderObserver = SimpleDecoderObserver(SimpleAnalyticsListener(null))

    /**
     * The crop bounds are inclusive, hence the +1: crop-left 0 and crop-right 1279 give width
     * 1280. If any of the four crop keys is missing, KEY_WIDTH and KEY_HEIGHT are used instead.
     */
    protected open fun onFormatChanged(outputFormat: MediaFormat) {
        val hasCrop = (outputFormat.containsKey(KEY_CROP_RIGHT)
                && outputFormat.containsKey(KEY_CROP_LEFT)
                && outputFormat.containsKey(KEY_CROP_BOTTOM)
                && outputFormat.containsKey(KEY_CROP_TOP))

        var width =
            if (hasCrop) outputFormat.getInteger(KEY_CROP_RIGHT) - outputFormat.getInteger(KEY_CROP_LEFT) + 1 else outputFormat.getInteger(
                MediaFormat.KEY_WIDTH
            )
        var height =
            if (hasCrop) outputFormat.getInteger(KEY_CROP_BOTTOM) - outputFormat.getInteger(
                KEY_CROP_TOP
            ) + 1 else outputFormat.getInteger(MediaFormat.KEY_HEIGHT)
        LogUtils.i("onFormatChanged: Now width=$width, height=$height")
        // Exactly 1920x1088 is reported as 1920x1080; any other size, such as 1280x720, passes
        // through unchanged.
        if (width == 1920 && height == 1088) {
            height = 1080
        }
        // The listener is called only when one is set, but the observer is always told.
        mEventListener?.onContentSizeChanged(width, height)
        decoderObserver.onResolutionChanged(width, height)
    }



    fun setAnalyticsListener(analyticsListener: IAnalyticsListener) {
        decoderObserver.setAnalyticsListener(analyticsListener)
    }

    abstract fun start()

    abstract fun start(useSoftDecoder : Boolean)

    abstract fun pauseRender()

    abstract fun resumeRender()

    abstract fun stop()

    abstract fun addVideoFrame(frame: VideoFrame)

    abstract fun cleanVideoCache()
    /**
     * 设置显示用的 SurfaceTexture
     */
    abstract fun setDisplaySurface(surfaceTexture: SurfaceTexture?)

    abstract fun setDisplaySurface(surface: Surface?)

    abstract fun release()


    /**
     * Passing null removes the listener, so later size changes reach only the observer.
     */
    open fun setEventListener(eventListener : DecoderEventListener ?) {
        this.mEventListener = eventListener
    }

    abstract fun getSurface(): Surface?

    // Check if current used hard decoder or soft decoder
    abstract fun isUseSoftDecoder() : Boolean

    companion object {
        /**
         * These strings match the crop keys that MediaCodec places in its output MediaFormat.
         */
        const val KEY_CROP_RIGHT = "crop-right"
        const val KEY_CROP_LEFT = "crop-left"
        const val KEY_CROP_BOTTOM = "crop-bottom"
        const val KEY_CROP_TOP = "crop-top"
    }
}
