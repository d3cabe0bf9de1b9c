/*
 * Wraps an Android MediaCodec in asynchronous mode to decode a pushed stream of H.264 or VP8
 * frames. Output goes onto a Surface, or in byte-buffer mode into images handed to
 * VideoImageDrawer. Public calls such as start, stop, release, addVideoFrame and setDisplaySurface
 * only post messages to a private HandlerThread, so state changes and frame intake run in message
 * order there. Incoming frames are filtered and then either queued in mFrameQueue or paired with a
 * free input index parked in mIndices, while codec callbacks feed queued frames and render or draw
 * decoded output. The state moves from uninitialized through configuring to running, and errors
 * lead to reset or release followed by up to MAX_RETRY_TIME restarts, optionally on a software
 * codec. A shared static DecoderScheduler must be set before Builder.build, because it decides
 * between hardware and software codecs and whether quick decode is used.
 */
package com.renvivex.libmediacodec

import com.renvivex.libmediacodec.scheduler.DecoderScheduler
import com.renvivex.libmediacodec.AbsVideoDecoder.State.Companion.STATE_CONFIGURING
import com.renvivex.libmediacodec.AbsVideoDecoder.State.Companion.STATE_RELEASED
import com.renvivex.libmediacodec.AbsVideoDecoder.State.Companion.STATE_RUNNING
import com.renvivex.libmediacodec.AbsVideoDecoder.State.Companion.STATE_UNINITIALIZED
import android.annotation.SuppressLint
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import com.renvivex.libmediacodec.analyze.IAnalyticsListener
import com.renvivex.libmediacodec.analyze.IDecoderObserver
import com.renvivex.libmediacodec.model.VideoFrame
import com.renvivex.libmediacodec.model.VideoFrameDataPool
import com.renvivex.libmediacodec.utils.BoardUtils
import com.renvivex.libmediacodec.utils.CodecUtils
import com.renvivex.libmediacodec.utils.FileWriter
import com.renvivex.libmediacodec.utils.H264Utils
import com.renvivex.libmediacodec.utils.H264Utils.NaluType
import com.renvivex.libmediacodec.utils.IVFUtils
import com.renvivex.libmediacodec.utils.LogUtils
import com.renvivex.libmediacodec.utils.SpsParser
import com.renvivex.libmediacodec.utils.Utils
import com.renvivex.log.loglib.Logger
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Builder copies its options into the private fields after init has already started the handler
 * thread. decoderName labels the logs, the thread name and the debug file name.
 */
class AsyncVideoDecoder(
    private val decoderName: String
) : AbsVideoDecoder() {

    companion object {
        private const val TAG = "AsyncVideoDecoder"

        /**
         * Delay of 5000 ms before MSG_NO_OUTPUT_STREAM fires. Every decoded output cancels it and
         * re-arms it, so the listener hears onOutputNoFrame only after 5 s pass with no output
         * while rendering.
         */
        private const val NO_FRAME_DELAY = 5 * 1000L

        /**
         * Message codes handled by the handler built in initHandler; any other code throws
         * IllegalArgumentException on the handler thread.
         */
        private const val MSG_CONFIG_MEDIA_CODEC = 1
        private const val MSG_START_MEDIA_CODEC = 2
        private const val MSG_STOP_MEDIA_CODEC = 3
        private const val MSG_RELEASE_MEDIA_CODEC = 4
        private const val MSG_NO_OUTPUT_STREAM = 5
        private const val MSG_FRAME_AVAILABLE = 6
        private const val MSG_SET_DISPLAY_SURFACE = 7
        private const val MSG_CLEAN_CACHE = 8

        /**
         * 最大的无效重试次数，超过之后将错误回调给外部处理
         */
        private const val MAX_RETRY_TIME = 3

        /**
         * Queue size at which dropGOPIfNecessary trims the backlog before a new AVC frame is
         * queued.
         */
        private const val MAX_CACHE_SIZE = 750

        /**
         * Value passed to DecoderScheduler.releaseHwDecoder; only the path without a codec name
         * sets mDecoderType, and it always sets it to AVC.
         */
        private const val TYPE_DECODER_AVC = 1
        private const val TYPE_DECODER_VP8 = 2

        /**
         * Flags passed to MediaCodec.configure: the plain decode value, or the quick-decode value
         * that configDecoder picks when the board and the scheduler allow it.
         */
        private const val MEDIA_CODEC_CONFIGURE_FLAG_DECODE = 0
        private const val MEDIA_CODEC_CONFIGURE_FLAG_QUICK_DECODE = 2

        /**
         * Decoder user value that, together with a board check, turns on late-frame dropping in
         * shouldDropFrame.
         */
        private const val DECODER_USER_CHROMECAST = 2

        /**
         * Process-wide scheduler shared by every instance. Builder.build refuses to build without
         * it, and configDecoder and getMediaFormat dereference it with !!. The codec creators
         * return without creating a codec when it is null.
         */
        var sDecoderScheduler: DecoderScheduler? = null

        /**
         * 注意，这个方法不可以无参数创建对象，要创建就要传lambda进来，强迫配置full decoder的配置项
         */
        inline fun build(decoderName: String, block: Builder.() -> Unit) =
                Builder(decoderName).apply(block).build()
    }

    /**
     * Passed back to the scheduler when a held hardware slot is released.
     */
    private var mDecoderType = TYPE_DECODER_AVC

    /**
     * Only when this is true and both config sizes are non-zero does configMediaCodec use the
     * config size; otherwise it uses 1920x1080, unless mPreferSpsSize is set.
     */
    private var mUseCustomSize = false
    /**
     * When true, start only logs. onVideoFrameAvailable parses the next SPS into
     * mSpsWidth/mSpsHeight and then calls startInner.
     */
    private var mPreferSpsSize = false
    /**
     * Frames waiting for a free codec input buffer. It is filled while mIndices is empty, drained
     * by onInputBufferAvailable, trimmed by dropGOP, and cleared on stop or cleanVideoCache.
     */
    private var mFrameQueue = ConcurrentLinkedQueue<VideoFrame>()
    /**
     * MIME type used to create and configure the codec. It is replaced from the codec name, or
     * forced to AVC, when a codec is created.
     */
    private var mVideoMineType: String = MediaFormat.MIMETYPE_VIDEO_AVC
    private var mSurface: Surface? = null
    private lateinit var mHandlerThread: HandlerThread
    private lateinit var mHandler: Handler
    private var mMediaCodec: MediaCodec? = null
    private var mConfigWidth: Int = 0
    private var mConfigHeight: Int = 0
    private var mFileWriter: FileWriter? = null
    /**
     * Set after the first successful configure. Before that, frames that arrive while
     * uninitialized are queued instead of being recycled.
     */
    private var mFinishFirstInit = false
    /**
     * Input buffer indices the codec offered while no frame was waiting. inputFrame2Codec takes
     * one before feeding a frame, so normally only one of the two queues holds entries.
     */
    private var mIndices = ConcurrentLinkedQueue<Int>()
    /**
     * Set by getMediaFormat on one quick-decode board branch; from then on every input buffer is
     * queued with presentation time 0.
     */
    private var mIgnorePTS = false
    /**
     * Written by pauseRender/resumeRender and read in the codec input and output paths. When
     * false, output is released without rendering and the no-output watchdog is not re-armed.
     */
    @Volatile
    private var mIsNeedRender = true
    private var mRotation = 0
    private var videoImageDrawer: VideoImageDrawer? = null
    /**
     * When true, the codec is configured without a surface and decoded images go to
     * videoImageDrawer, which draws onto mSurface.
     */
    private var mCodecBytebufferMode = false
    /**
     * True while a hardware slot obtained from the scheduler is held; releaseMediaCodecResource
     * returns the slot and clears this flag.
     */
    private var mConsumeHwDecoder = false
    private var mIsDebug = false
    /**
     * Set once a software codec is created. It disables quick decode, selects the start-failure
     * path, and changes the VP8 buffer flags.
     */
    private var mIsUseSoftDecoder = false
    private var mKeyFrameRate = 0
    private var mMaxBitrate = 0
    private var mPrintDecodeInfo = false
    private var mIsAllowAutoAdjustSize = true
    private var mCodecName = ""
    /**
     * Size used when mPreferSpsSize is set; it stays at 1920x1080 until an SPS parses to positive
     * dimensions.
     */
    private var mSpsWidth = 1920
    private var mSpsHeight = 1080
    private var mDecoderUser = 6
    private var mDebugFileDir = ""
    private var mDeviceType = 100

    /**
     * Per-window output counters, used only when mPrintDecodeInfo is set; see doOnOutputStream.
     */
    var decoderCount = 0
    var startTime = 0L
    private var mIsFirstFrameEnqueue: Boolean = false
    /**
     * Set when a surface change arrives before the codec runs, or in byte-buffer mode.
     * startMediaCodec applies the pending surface 30 ms after a successful start.
     */
    private var mSetDisplaySurfaceOnRunning = false
    /**
     * Number of restarts since the last reset in onFirstFrameCome; retry allows at most
     * MAX_RETRY_TIME before the error is reported.
     */
    private var mRetryTime = 0
    /**
     * Asynchronous callbacks registered in configMediaCodec before configure. They share
     * mFrameQueue and mIndices with inputFrame2Codec so that frames and input buffers are paired
     * in arrival order.
     */
    private val mMediaCodecCallback = object : MediaCodec.Callback() {

        // Holds the frame most recently taken from mFrameQueue for an offered input buffer.
        var videoFrame: VideoFrame? = null
        // Set after the first output buffer and never cleared here, so onFirstFrameCome runs once
        // for this callback object.
        var isFirstFrameCome = false

        // Codec errors are passed as running-state errors, so onError chooses between the
        // config-or-start path and reset-and-retry according to mState.
        override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
            this@AsyncVideoDecoder.onError(e, true)
        }

        override fun onInputBufferAvailable(
                codec: MediaCodec,
                index: Int
        ) {
            // Indices offered while uninitialized or released are dropped rather than parked in
            // mIndices.
            if (mState == STATE_UNINITIALIZED || mState == STATE_RELEASED) {
                LogUtils.w(
                        TAG, "$decoderName onInputBufferAvailable error, codec not running," +
                        " ignore index: $index"
                )
                return
            }
            // With no frame waiting, the index is parked for inputFrame2Codec; otherwise the
            // oldest queued frame is fed at once.
            if (mFrameQueue.isEmpty()) {
                mIndices.add(index)
            } else {
                videoFrame = mFrameQueue.poll()
                videoFrame?.let {
                    doOnInputBufferAvailable(codec, index, it)
                }
            }
        }

        override fun onOutputBufferAvailable(
                codec: MediaCodec,
                index: Int,
                info: MediaCodec.BufferInfo
        ) {
            // Output that arrives outside the running state is neither rendered nor released here.
            if (mState == STATE_RUNNING) {
                doOnOutputStream(info, codec, index)
            }
            if (!isFirstFrameCome) {
                this@AsyncVideoDecoder.onFirstFrameCome()
                isFirstFrameCome = true
            }
        }

        // Reports the visible size from the output format. When all four crop keys exist, the crop
        // bounds are inclusive, so crop-left 0 and crop-right 1279 give width 1280. Otherwise
        // KEY_WIDTH and KEY_HEIGHT are used as they are.
        override fun onOutputFormatChanged(codec: MediaCodec, outputFormat: MediaFormat) {
            LogUtils.d("$decoderName onOutputFormatChanged---format: $outputFormat")
            val hasCrop = outputFormat.containsKey("crop-right") &&
                    outputFormat.containsKey("crop-left") &&
                    outputFormat.containsKey("crop-bottom") &&
                    outputFormat.containsKey("crop-top")
            val width = if (hasCrop) {
                outputFormat.getInteger("crop-right") - outputFormat.getInteger("crop-left") + 1
            } else {
                outputFormat.getInteger(MediaFormat.KEY_WIDTH)
            }
            val height = if (hasCrop) {
                outputFormat.getInteger("crop-bottom") - outputFormat.getInteger("crop-top") + 1
            } else {
                outputFormat.getInteger(MediaFormat.KEY_HEIGHT)
            }
            LogUtils.i("onFormatChanged: Now width=$width, height=$height")
            // A 1920x1088 result (1080 rounded up to a multiple of 16) is reported as 1080; other
            // sizes pass through unchanged.
            val finalHeight = if (width == 1920 && height == 1088) 1080 else height
            // Only the byte-buffer drawer is resized; the listener hears the size in both modes.
            if (mCodecBytebufferMode) {
                videoImageDrawer?.resize(width, finalHeight)
            }
            mEventListener?.onContentSizeChanged(width, finalHeight)
        }
    }

    /**
     * The handler thread starts at construction, so messages can be posted before start. A release
     * that destroys the thread quits it, and start recreates it.
     */
    init {
        initHandler()
    }

    /**
     * Read-only view of mState for other classes in the module.
     */
    internal val state: Int
        get() = mState

    // 清空缓存
    private fun cleanVideoCacheInner() {
        // Queued frames are discarded while mIndices is left as it is, so indices the codec
        // already offered stay available for new frames.
        Logger.debug(TAG, "$decoderName cleanVideoCache mFrameQueue size: ${mFrameQueue.size}")
        if (mFrameQueue.isNotEmpty()) {
            mFrameQueue.clear()
        }
    }

    /**
     * Configures the existing codec for the given size. It returns false, without throwing, when
     * the state is not configuring, when the surface is missing or invalid, when a size is below
     * 1, or when configure throws IllegalStateException or IllegalArgumentException. A valid
     * mSurface is required even in byte-buffer mode, where the codec itself gets a null surface.
     */
    @SuppressLint("WrongConstant")
    private fun configDecoder(width: Int, height: Int): Boolean {
        LogUtils.i("$decoderName start config decoder====width: $width height: $height")
        if (mState != STATE_CONFIGURING) {
            LogUtils.i("$decoderName wrong state: $mState config decoder abort")
            return false
        }
        if (mSurface == null || !mSurface!!.isValid || width < 1 || height < 1) {
            LogUtils.i("$decoderName wrong arguments config decoder abort")
            return false
        }

        // The quick-decode flag needs all of these: the board check, scheduler support for this
        // user, device type and MIME, and a hardware codec.
        var flag = MEDIA_CODEC_CONFIGURE_FLAG_DECODE
        if (BoardUtils.isHisiBoard() && sDecoderScheduler!!.isSupportQuickDecode(
                mDecoderUser,
                mDeviceType,
                mVideoMineType
            ) && !mIsUseSoftDecoder
        ) {
            flag = MEDIA_CODEC_CONFIGURE_FLAG_QUICK_DECODE
            LogUtils.i(
                    "$decoderName hisi board use quick decode")
        }

        val format = getMediaFormat(width, height, mVideoMineType)

        var hasConfigSuccess = true
        try {
            LogUtils.i("$decoderName start config--${mMediaCodec?.name}")
            mMediaCodec?.configure(
                    format,
                    if (mCodecBytebufferMode) null else mSurface,
                    null,
                    flag
            )
            LogUtils.i("$decoderName new decoder $decoderName config")
        } catch (e: IllegalStateException) {
            hasConfigSuccess = false
        } catch (e: IllegalArgumentException) {
            hasConfigSuccess = false
        }
        return hasConfigSuccess
    }

    /**
     * Derives the MIME type from mCodecName, then asks the scheduler for a hardware slot. If the
     * slot is granted, a platform decoder is created by type and the slot is marked as held; if
     * refused, CodecUtils creates a software codec. With no scheduler it returns before creating
     * anything, leaving mMediaCodec as it was.
     */
    private fun createCodecWithCodecName() {
        mVideoMineType = Utils.getMineTypeFromCodecName(mCodecName)
        val scheduler = AsyncVideoDecoder.sDecoderScheduler ?: return
        mVideoMineType?.let {
            if (scheduler.requestHwDecoder(mDecoderUser, it)
            ) {
                mConsumeHwDecoder = true
                mMediaCodec = MediaCodec.createDecoderByType(mVideoMineType)
            } else {
                mMediaCodec = CodecUtils.createSoftwareCodec(mVideoMineType)
                mIsUseSoftDecoder = true
            }
        }

    }

    /**
     * Used for every restart with fallback. It releases the current codec and any held hardware
     * slot, logging and ignoring failures, then creates a software codec for the current MIME
     * type.
     */
    private fun createCodecWithFallback() {
        LogUtils.i("$decoderName fallback to soft decoder===mVideoMineType: $mVideoMineType")
        try {
            releaseMediaCodecResource()
        } catch (e: Exception) {
            Logger.error(TAG, "catch exception when release previous decoder: ${e.message} ignore it")
        }
        mMediaCodec = CodecUtils.createSoftwareCodec(mVideoMineType)
        mIsUseSoftDecoder = true
    }

    /**
     * Makes the same hardware-or-software decision as createCodecWithCodecName, but always for
     * AVC. It also records AVC as the type reported when the slot is released.
     */
    private fun createCodecWithoutCodecName() {
        // 默认延用 mediacodec
        val scheduler = AsyncVideoDecoder.sDecoderScheduler ?: return
        if (scheduler.requestHwDecoder(mDecoderUser, mVideoMineType)) {
            LogUtils.i("$decoderName use hard decoder")
            mConsumeHwDecoder = true
            mMediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            mVideoMineType = MediaFormat.MIMETYPE_VIDEO_AVC
        } else {
            LogUtils.i("$decoderName use soft decoder")
            mMediaCodec = CodecUtils.createSoftwareCodec(MediaFormat.MIMETYPE_VIDEO_AVC)
            mIsUseSoftDecoder = true
        }
        mDecoderType = TYPE_DECODER_AVC
    }

    // 丢GOP，保证GOP是完整的
    private fun dropGOP() {
        LogUtils.i("$decoderName dropGOP")
        // Removes at least the head, then keeps removing until an IDR frame is at the head or the
        // queue is empty. For example, [IDR, P, P, IDR, P] leaves [IDR, P]; with no later IDR the
        // whole queue is emptied.
        while (mFrameQueue.isNotEmpty()) {
            mFrameQueue.poll()
            if (mFrameQueue.peek() == null) {
                mFrameQueue.poll()
            }
            if (mFrameQueue.peek() == null) {
                return
            }
            if (mFrameQueue.peek()?.dataType == NaluType.NALU_TYPE_IDR) {
                return
            }
        }
    }

    /**
     * Called before each new AVC frame is queued, so once the backlog reaches 750 frames it is cut
     * back to a GOP boundary.
     */
    private fun dropGOPIfNecessary() {
            // 保证缓存大小
            if (mFrameQueue.size >= MAX_CACHE_SIZE) {
            dropGOP()
        }
    }

    /**
     * Builds the configure format. MIME, size and mRotation are always set. For VP8 it adds the
     * frame rate, plus low-latency when a decoder supports it. A max bitrate is added only when
     * non-zero. Vendor keys chosen by BoardUtils checks are added when the scheduler allows quick
     * decode on a hardware codec. On one board branch it also sets mIgnorePTS, which changes every
     * later input timestamp.
     */
    private fun getMediaFormat(width: Int, height: Int, mineType: String?): MediaFormat {
        LogUtils.i(
            "$decoderName getMediaFormat: width: $width height: $height" +
                    " mineType: $mineType mKeyFrameRate: $mKeyFrameRate maxBitrate: $mMaxBitrate"
        )
        return MediaFormat().apply {
            setString(MediaFormat.KEY_MIME, mineType)
            setInteger(MediaFormat.KEY_WIDTH, width)
            setInteger(MediaFormat.KEY_HEIGHT, height)
            setInteger(MediaFormat.KEY_ROTATION, mRotation)
            // The VP8 frame rate is set even when it is 0, which is the Builder default.
            if (mineType == MediaFormat.MIMETYPE_VIDEO_VP8) {
                if (supportLowLatency(this)) {
                    setInteger("low-latency", 1)
                }
                setInteger(MediaFormat.KEY_FRAME_RATE, mKeyFrameRate)
            }
            if (mMaxBitrate != 0) {
                setInteger(MediaFormat.KEY_MAX_BIT_RATE, mMaxBitrate)
            }

            if (BoardUtils.is3576Board()) {
                setInteger("vendor.disable-dpb-check.value", 1)
            }
            // The quick-decode board branches are exclusive; the final else applies the generic
            // vendor key.
            if (sDecoderScheduler!!.isSupportQuickDecode(mDecoderUser, mDeviceType, mVideoMineType) &&
                !mIsUseSoftDecoder
            ) {
                if (BoardUtils.is3588Board()) {
                    LogUtils.i("$decoderName 3588 set quick decode")
                    mIgnorePTS = true
                    setInteger("low-latency", 1)
                } else if (BoardUtils.isRKBoard()) {
                    LogUtils.i("$decoderName rk board set quick decode")
                    setInteger("rk-immediate-out", 1)
                } else if (BoardUtils.is9950Board()) {
                    LogUtils.i("$decoderName mtk board use quick decode")
                    setInteger("VideoPath", 1024)
                    setInteger("lowlatency", 1)
                } else if (BoardUtils.isDroidLogicBoard() || BoardUtils.isAMLogicBoard()) {
                    LogUtils.i("$decoderName droidlogic board use quick decode")
                    setInteger("vendor.low-latency.enable", 1)
                } else {
                    setInteger("vendor.low-latency.enable", 1)
                }
                // On this board the low-latency feature flag is cleared before the integer key is
                // set.
                if (BoardUtils.is982TBoard()) {
                    removeFeature("low-latency")
                    setInteger("low-latency", 1)
                }
            }
            LogUtils.i("$decoderName config media format: $this")
        }
    }

    /**
     * Queues a release that keeps the thread, then posts the retry behind it on the same handler,
     * so the release runs first and leaves the state released. Only while retries remain is the
     * state reset to uninitialized, which start requires. Once the budget is spent, the state
     * stays released, retry returns false and the listener gets the error. Restarts here always
     * fall back to a software codec.
     */
    private fun handleErrorOnConfigOrStart(e: Exception) {
        releaseInner(false)
        mHandler.post {
            if (mRetryTime < MAX_RETRY_TIME) {
                mState = STATE_UNINITIALIZED
            }
            val couldRetry = retry(true)
            if (!couldRetry) {
                mEventListener?.onError(e)
            }
        }
    }

    /**
     * Resets the codec in place, drops parked indices and reports uninitialized. Where
     * shouldFallbackSoftDecoder is true, the codec and hardware slot are also released and the
     * restart uses a software codec. Elsewhere the restart reuses the reset codec, because
     * initMediaCodec returns early while a codec exists and the state is not released. With
     * mPreferSpsSize set, the restart waits for the next SPS.
     */
    private fun handleErrorOnRunning(e: Exception) {
        mMediaCodec?.reset()

        mIndices.clear()
        mState = STATE_UNINITIALIZED
        mEventListener?.onDecoderStateChanged(mState)
        val fallback = shouldFallbackSoftDecoder()
        if (fallback) {
            Logger.debug(TAG, "$decoderName fallback to soft decoder release hard decoder")
            try {
                releaseMediaCodecResource()
            } catch (e: Exception) {
                Logger.error(TAG, "catch exception when release hard decoder: ${e.message} ignore it")
            }
        }

        LogUtils.i("$decoderName handleErrorOnRunning: codec reset, fallback: $fallback")
        val couldRetry = retry(fallback)
        if (!couldRetry) {
            mEventListener?.onError(e)
        }
    }

    /**
     * 初始化自己的Handler，消息线程
     */
    private fun initHandler() {
        // Video priority thread on which configure, start, stop, release, surface changes and
        // frame intake all run one message at a time.
        mHandlerThread = HandlerThread("AsyncVideoDecoder-$decoderName", Process.THREAD_PRIORITY_VIDEO)
        mHandlerThread.start()
        mHandler = object : Handler(mHandlerThread.looper) {
            override fun handleMessage(msg: Message) {
                // Each msg.obj cast matches what its sender posts: a Boolean for config and
                // release, a VideoFrame for frames, a Surface for surface changes.
                when (msg.what) {
                    MSG_CONFIG_MEDIA_CODEC -> configMediaCodec(msg.obj as Boolean)
                    MSG_START_MEDIA_CODEC -> startMediaCodec()
                    MSG_STOP_MEDIA_CODEC -> stopMediaCodec()
                    MSG_RELEASE_MEDIA_CODEC -> releaseMediaCodec(msg.obj as Boolean)
                    MSG_NO_OUTPUT_STREAM -> handleNoOutputStream()
                    MSG_FRAME_AVAILABLE -> onVideoFrameAvailable(msg.obj as VideoFrame)
                    MSG_SET_DISPLAY_SURFACE -> setDisplaySurfaceInner(msg.obj as Surface)
                    MSG_CLEAN_CACHE -> cleanVideoCacheInner()
                    else -> throw IllegalArgumentException("unknown msg what: ${msg.what}")
                }
            }
        }
    }

    /**
     * Creates or reuses the codec. A fallback always builds a new software codec. Otherwise an
     * existing codec is kept unless the state is released, and a new one is created with or
     * without a configured codec name. If a codec exists afterwards, it is linked to the drawer
     * and given a frame-rendered listener that reports uptime to decoderObserver on the handler
     * thread, and the listener hears the current state.
     */
    private fun initMediaCodec(isFallback: Boolean) {
        LogUtils.i("$decoderName init mediacodec name: $mCodecName decoder name: $decoderName isFallback: $isFallback")
        if (isFallback) {
            createCodecWithFallback()
        } else {
            if (mMediaCodec != null && mState != STATE_RELEASED) {
                return
            }
            if (TextUtils.isEmpty(mCodecName)) {
                createCodecWithoutCodecName()
            } else {
                createCodecWithCodecName()
            }
        }
        mMediaCodec?.let {
            mEventListener?.onDecoderStateChanged(mState)
            videoImageDrawer?.codec = mMediaCodec
            it.setOnFrameRenderedListener({ _, _, _->
                decoderObserver.onFrameRendered(SystemClock.uptimeMillis())
            }, mHandler)
        }
        LogUtils.i("$decoderName final mineType: $mVideoMineType, name: ${mMediaCodec?.codecInfo?.name}")
    }

    /**
     * Creates the drawer once, only in byte-buffer mode with a surface. It is sized from the
     * config size; onOutputFormatChanged resizes it later. Later calls leave an existing drawer
     * untouched.
     */
    private fun initVideoDrawer() {
        if (mSurface != null) {
            if (videoImageDrawer == null && mCodecBytebufferMode) {
                videoImageDrawer = VideoImageDrawer(
                    mSurface!!,
                    mConfigWidth,
                    mConfigHeight,
                    mDebugFileDir
                )
            }
        }
    }

    // 输入数据进mediacodec
    private fun inputFrame2Codec(videoFrame: VideoFrame) {
        // Before the first configure completes, frames are kept even in these states so they can
        // be fed once the codec runs; afterwards they go back to the pool and are dropped.
        if (mState == STATE_UNINITIALIZED || mState == STATE_RELEASED) {
            if (mFinishFirstInit) {
                VideoFrameDataPool.recycle(videoFrame)
                return
            } else {
                Log.w(TAG, "inputFrame2Codec: Not finish first init, don't recycle")
            }

        }
        if (mIndices.isEmpty()) {
            mFrameQueue.add(videoFrame)
        } else {
            val size = mIndices.poll()
            // A null poll falls back to queueing the frame rather than losing it.
            if (size == null) {
                mFrameQueue.add(videoFrame)
                return
            }
            // The frame goes straight into the oldest parked input index.
            mMediaCodec?.let {
                doOnInputBufferAvailable(it, size, videoFrame)
            }
        }
    }

    /**
     * In debug mode the raw frame is appended to the debug file before decoding. With codec name
     * vp8, each frame is prefixed with an IVF frame header built from its timestamp.
     */
    private fun onFrameHandled(videoFrame: VideoFrame) {
        if (mIsDebug) {
            mFileWriter?.let {
                if (mCodecName == "vp8") {
                    val header = IVFUtils.getFrameHeader(videoFrame.data, videoFrame.timeStamp)
                    mFileWriter?.write2File(header, header.size)
                }
                it.write2File(
                        videoFrame.data,
                        videoFrame.length
                )
            }
        }
        inputFrame2Codec(videoFrame)
    }

    /**
     * Drops any release not yet handled, so back-to-back calls collapse into one that uses the
     * latest isDestroyThread value.
     */
    private fun releaseInner(isDestroyThread: Boolean) {
        LogUtils.i("$decoderName decoder: $decoderName release isDestroyThread: $isDestroyThread")
        mHandler.removeMessages(MSG_RELEASE_MEDIA_CODEC)
        mHandler.obtainMessage(MSG_RELEASE_MEDIA_CODEC, isDestroyThread).sendToTarget()
    }

    /**
     * Detaches the callback and frame-rendered listener before releasing the codec, logging any
     * error. The finally block releases the drawer in byte-buffer mode and returns a held hardware
     * slot. mMediaCodec keeps its reference, so the released state is what makes initMediaCodec
     * create a new codec.
     */
    private fun releaseMediaCodecResource() {
        try {
            try {
                mMediaCodec?.setCallback(null)
                mMediaCodec?.setOnFrameRenderedListener(null, null)
                mMediaCodec?.release()
            } catch (e: Exception) {
                LogUtils.e("catch exception when release codec callback: $e")
            }
        } finally {
            if (mCodecBytebufferMode) {
                videoImageDrawer?.release()
            }
            if (mConsumeHwDecoder) {
                AsyncVideoDecoder.sDecoderScheduler?.releaseHwDecoder(mDecoderType, mIsUseSoftDecoder)
                mConsumeHwDecoder = false
            }
        }
    }

    /**
     * Uses one unit of the retry budget and restarts. With MAX_RETRY_TIME at 3, the fourth call
     * since the count was last cleared returns false, and the caller then reports the error.
     */
    private fun retry(fallback: Boolean): Boolean {
        LogUtils.i("$decoderName catch exception, retry=== mRetryTime: $mRetryTime")
        if (mRetryTime < MAX_RETRY_TIME) {
            mRetryTime += 1
            start(fallback)
            return true
        }
        return false
    }

    /**
     * Switches the output surface of a running surface-mode codec; otherwise it marks the change
     * as pending for startMediaCodec. Failures are only logged. In byte-buffer mode the drawer is
     * created if it is missing.
     */
    private fun setDisplaySurfaceInner(surface: Surface) {
        if (mState != STATE_RUNNING || mCodecBytebufferMode) {
            Logger.debug(TAG, "$decoderName setDisplaySurfaceInner state: $mState failed setOutputSurface, will set again after running")
            mSetDisplaySurfaceOnRunning = true
        } else {
            try {
                mMediaCodec?.setOutputSurface(surface)
                LogUtils.i("$decoderName setOutputSurface: $surface")
            } catch (e: Exception) {
                LogUtils.i("$decoderName catch exception when set output surface===\n $e")
            }
        }
        if (mCodecBytebufferMode) {
            initVideoDrawer()
        }
    }

    /**
     * Releases an output without rendering and returns true when it is more than 150 ms old. The
     * check runs only on one board, for software codecs or the special decoder user. It works
     * because on that board input timestamps are elapsedRealtime in microseconds: a presentation
     * time of 10,000,000 µs is 10,000 ms, so at elapsedRealtime 10,200 the age is 200 ms and the
     * frame is dropped.
     */
    private fun shouldDropFrame(
        info: MediaCodec.BufferInfo,
        codec: MediaCodec,
        index: Int
    ): Boolean {
        if (BoardUtils.is982TBoard() && (mIsUseSoftDecoder || mDecoderUser == DECODER_USER_CHROMECAST)) {
            val presentationTimeUs = info.presentationTimeUs
            if (SystemClock.elapsedRealtime() - presentationTimeUs / 1000 > 150) {
                codec.releaseOutputBuffer(index, false)
                return true
            }
        }
        return false
    }

    /**
     * Boards on which a running-state error releases the hardware codec and restarts on a software
     * one.
     */
    private fun shouldFallbackSoftDecoder(): Boolean {
        return BoardUtils.is1516Board() || BoardUtils.is9950Board()
    }

    /**
     * Marks the state as configuring at once on the calling thread, so a second start before this
     * message runs finds a state other than uninitialized and does nothing.
     */
    private fun startInner(isFallback: Boolean) {
        LogUtils.i("decoder: $decoderName start config")
        mState = STATE_CONFIGURING
        mHandler.obtainMessage(MSG_CONFIG_MEDIA_CODEC, isFallback).sendToTarget()
    }

    // 查询是否有支持低延迟特性的解码器，低于 Android R 时默认支持
    private fun supportLowLatency(format: MediaFormat): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The feature is set only for the lookup and then removed, so the format that is
            // returned carries just the low-latency integer key when a matching decoder exists.
            format.setFeatureEnabled(MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency, true)
            val decoderForFormat = MediaCodecList(MediaCodecList.ALL_CODECS).findDecoderForFormat(format)
            LogUtils.i("$decoderForFormat supportLowLatency")
            format.removeFeature(MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency)
            return !TextUtils.isEmpty(decoderForFormat)
        }

        return true
    }

    /**
     * Frames under 5 bytes go back to the pool. If the handler thread has died, the method returns
     * without posting. Otherwise intake continues on the handler thread in onVideoFrameAvailable.
     */
    override fun addVideoFrame(videoFrame: VideoFrame) {
        val length = videoFrame.data.size
        if (length < 5) {
            LogUtils.i("$decoderName add video frame but length < 5, drop it")
            VideoFrameDataPool.recycle(videoFrame)
            return
        }
        if (!mHandlerThread.isAlive) {
            LogUtils.w("$decoderName Inner thread dead, return.")
            return
        }
        Message.obtain(mHandler, MSG_FRAME_AVAILABLE, videoFrame).sendToTarget()
    }

    override fun cleanVideoCache() {
        Message.obtain(mHandler, MSG_CLEAN_CACHE).sendToTarget()
    }

    /**
     * Ignores null, invalid or unchanged surfaces. While uninitialized, the surface is only stored
     * for the next configure; in other states the switch is posted to the handler thread.
     */
    override fun setDisplaySurface(surface: Surface?) {
        LogUtils.i("$decoderName setDisplaySurface sur: $surface mSurface: $mSurface")
        surface?.let {
            if (it.isValid && mSurface != it) {
                mSurface = it
                if (mState == STATE_UNINITIALIZED) {
                    return
                }
                mHandler.obtainMessage(MSG_SET_DISPLAY_SURFACE, it).sendToTarget()
            }
        }
    }

    /**
     * Each call wraps the texture in a new Surface, so it always differs from the stored surface
     * and passes the change check.
     */
    override fun setDisplaySurface(tex: SurfaceTexture?) {
        LogUtils.i("$decoderName setDisplaySurface tex: $tex")
        tex?.let {
            setDisplaySurface(Surface(tex))
        }
    }

    override fun start() {
        start(false)
    }

    /**
     * Recreates the handler thread if a release quit it. The decoder starts only from the
     * uninitialized state with a surface. With mPreferSpsSize this call only logs, and
     * configuration begins when onVideoFrameAvailable sees the next SPS. Restarts call this with
     * isFallback true to get a software codec.
     */
    override fun start(isFallback: Boolean) {
        if (!mHandlerThread.isAlive) {
            initHandler()
        }
        if (mState == STATE_UNINITIALIZED && mSurface != null) {

            if (mPreferSpsSize) {
                LogUtils.d(TAG, "$decoderName start: mPreferSPSSize is true, but mSpsWidth: $mSpsWidth, mSpsHeight: $mSpsHeight")
            } else {
                startInner(isFallback)
            }
        } else {
            Logger.debug(TAG, "try start but state is: $mState (mSurface == null): ${mSurface == null} just return")
        }
    }

    /**
     * Runs on the handler thread and chooses the size. With mPreferSpsSize it uses the SPS size.
     * Otherwise it uses the config size only when mUseCustomSize is set and both values are
     * non-zero, else 1920x1080. For example, 1280x720 with useCustomSize configures 1280x720, and
     * without it configures 1920x1080. On success it reports the state, marks the first init done,
     * queues MSG_START_MEDIA_CODEC and tells decoderObserver the codec name.
     */
    internal fun configMediaCodec(isFallback: Boolean) {
        initMediaCodec(isFallback)
        LogUtils.i("$decoderName configMediaCodec at thread: ${Thread.currentThread().name}")
        // Without a surface in surface mode, the state returns to uninitialized; any codec just
        // created stays for the next attempt.
        if (mSurface == null && !mCodecBytebufferMode) {
            Logger.error(TAG, "you should set surface before call config===")
            mState = STATE_UNINITIALIZED
            return
        }
        var width = mConfigWidth
        var height = mConfigHeight
        if (mPreferSpsSize) {
            width = mSpsWidth
            height = mSpsHeight
        } else if (!mUseCustomSize || width == 0 || height == 0) {
            width = 1920
            height = 1080
        }
        LogUtils.i("$decoderName final config width: $width height: $height, mUseCustomSize:$mUseCustomSize")
        // The callback is set before configure, which asynchronous MediaCodec requires.
        mMediaCodec?.setCallback(mMediaCodecCallback)
        if (configDecoder(width, height)) {
            LogUtils.i("$decoderName config decoder succeed")
            // 已配置
            mState = 1
            mEventListener?.onDecoderStateChanged(mState)
            mFinishFirstInit = true
            mHandler.sendEmptyMessage(MSG_START_MEDIA_CODEC)
            decoderObserver.onDecoderInit(mMediaCodec?.name ?: "", mIsUseSoftDecoder)
        } else {
            LogUtils.e("$decoderName config decoder failed===")
            handleErrorOnConfigOrStart(Exception("decoder config failed"))
        }
    }

    /**
     * Runs after a successful configure. On success the state becomes running, and a surface
     * change that arrived earlier is applied 30 ms later. If start throws on a hardware codec, the
     * state goes back to configuring and configuration is posted again with fallback, without
     * using the retry budget. A failure on a software codec goes through
     * handleErrorOnConfigOrStart.
     */
    internal fun startMediaCodec() {
        LogUtils.i("$decoderName startMediaCodec:")

        try {

            mMediaCodec?.start()

            mState = STATE_RUNNING
            mEventListener?.onDecoderStateChanged(mState)
            if (mSetDisplaySurfaceOnRunning) {
                Logger.debug(TAG, "mState turn to running and need to set display surface, now do it")
                mSetDisplaySurfaceOnRunning = false
                mSurface?.let {
                    mHandler.postDelayed({ setDisplaySurfaceInner(it) }, 30L)
                }
            }

        } catch (e: Exception) {
            LogUtils.d("catch exception when start mediacodec, fallback to soft decoder\n${Log.getStackTraceString(e)}")
            if (mIsUseSoftDecoder) {
                handleErrorOnConfigOrStart(e)
            } else {
                mState = STATE_CONFIGURING
                mHandler.obtainMessage(MSG_CONFIG_MEDIA_CODEC, true).sendToTarget()
            }
        }
    }

    /**
     * Removes any pending stop, so repeated calls collapse into one message.
     */
    override fun stop() {
        LogUtils.i("decoder: $decoderName stop")
        mHandler.removeMessages(MSG_STOP_MEDIA_CODEC)
        mHandler.sendEmptyMessage(MSG_STOP_MEDIA_CODEC)
    }

    /**
     * Resets only a running codec, which returns it to uninitialized so it can be configured
     * again. In every state it reaches, both queues are emptied, so after a reset the codec offers
     * fresh indices.
     */
    internal fun stopMediaCodec() {
        if (mState == STATE_UNINITIALIZED || mState == STATE_RELEASED) {
            return
        }
        LogUtils.i("$decoderName stopMediaCodec state $mState")
        if (mState == STATE_RUNNING) {
            try {
                mMediaCodec?.reset()
                LogUtils.d("mediacodec reset")
                mState = STATE_UNINITIALIZED
                mEventListener?.onDecoderStateChanged(mState)
            } catch (e: Exception) {
                LogUtils.i("$decoderName catch exception when stop mediacodec: $decoderName + \n $e")
            }
        }
        mFrameQueue.clear()
        mIndices.clear()
    }

    /**
     * Stops first, then frees the codec, drawer and hardware slot, then reports released.
     * mFrameRange is cleared so the first-frame check applies again. When the thread is to be
     * destroyed, pending messages are removed, the looper quits, the listener is dropped and the
     * debug file is closed.
     */
    internal fun releaseMediaCodec(isDestroyThread: Boolean) {
        mFrameRange = 0
        stopMediaCodec()
        releaseMediaCodecResource()
        mState = STATE_RELEASED
        mEventListener?.onDecoderStateChanged(mState)
        if (isDestroyThread) {
            mHandler.removeCallbacksAndMessages(null)
            mHandlerThread.quit()
            mEventListener = null
            mFileWriter?.release()
        }
        LogUtils.i("$decoderName decoder: $decoderName release end")
    }

    /**
     * Size used by configMediaCodec when mUseCustomSize is set; the drawer and the IVF file header
     * also use it.
     */
    fun setConfigSize(width: Int, height: Int) {
        mConfigWidth = width
        mConfigHeight = height
        Logger.debug(TAG, "setConfigSize width: $width height: $height")
    }

    internal fun setAutoAdjustSize(isAllowAutoAdjustSize: Boolean) {
        mIsAllowAutoAdjustSize = isAllowAutoAdjustSize
    }

    /**
     * Read at the next configure, drawer creation and output, so changing it on a running decoder
     * takes effect only partly until a restart.
     */
    internal fun setCodecByteBufferMode(codecBytebufferMode: Boolean) {
        mCodecBytebufferMode = codecBytebufferMode
    }

    internal fun setCodecName(codecName: String) {
        mCodecName = codecName
    }

    internal fun setDebugFilePath(debugFileDir: String) {
        mDebugFileDir = debugFileDir
    }

    internal fun setDecoderUser(decoderUser: Int) {
        mDecoderUser = decoderUser
    }

    internal fun setDeviceType(deviceType: Int) {
        mDeviceType = deviceType
    }

    internal fun setFrameRate(frameRate: Int) {
        mKeyFrameRate = frameRate
    }

    internal fun setIsDebug(isDebug: Boolean) {
        mIsDebug = isDebug
    }

    internal fun setMaxBitrate(maxBitrate: Int) {
        mMaxBitrate = maxBitrate
    }

    internal fun setPrintDecodeInfo(printDecodeInfo: Boolean) {
        mPrintDecodeInfo = printDecodeInfo
    }

    override fun getSurface(): Surface? {
        return mSurface
    }

    override fun isUseSoftDecoder(): Boolean {
        return mIsUseSoftDecoder
    }

    /**
     * Copies a frame into the codec input buffer at index and queues it, but only while running;
     * in other states it returns without using the frame or the index. Any exception goes to
     * onError as a running error.
     */
    internal fun doOnInputBufferAvailable(
            codec: MediaCodec,
            index: Int,
            videoFrame: VideoFrame
    ) {
        if (mState != STATE_RUNNING) {
            LogUtils.i("$decoderName mState != STATE_RUNNING=====")
            return
        }
        try {
            codec.getInputBuffer(index)?.apply {
                clear()
                val length = videoFrame.length
                // Presentation time in microseconds: 0 when mIgnorePTS is set, elapsedRealtime on
                // one board (shouldDropFrame relies on this), otherwise the frame timestamp times
                // 1000, so 33 becomes 33,000.
                val timeStamp = if (mIgnorePTS) {
                    0L
                } else {
                    if (BoardUtils.is982TBoard()) {
                        SystemClock.elapsedRealtime() * 1000
                    } else {
                        videoFrame.timeStamp * 1000
                    }
                }
                // Only videoFrame.length bytes are copied, which may be fewer than data.size.
                put(videoFrame.data, 0, length)
                var bufferFlag = -1
                if (mIsNeedRender) {
                    // NAL 类型：5 IDR，6 SEI，7 SPS，8 PPS，9 AUD
                    when {
                        // IDR frames are flagged as key frames.
                        videoFrame.dataType == NaluType.NALU_TYPE_IDR -> {
                            bufferFlag = MediaCodec.BUFFER_FLAG_KEY_FRAME
                        }
                        // Because && binds tighter than ||, this reads as SPS, PPS, SEI or AUD, or
                        // (not MIX and VP8 and software codec). So on a software VP8 codec every
                        // non-MIX frame that is not IDR is flagged as codec config.
                        videoFrame.dataType == NaluType.NALU_TYPE_SPS ||
                                videoFrame.dataType == NaluType.NALU_TYPE_PPS ||
                                videoFrame.dataType == NaluType.NALU_TYPE_SEI ||
                                videoFrame.dataType == NaluType.NALU_TYPE_AUD ||
                                videoFrame.dataType != NaluType.NALU_TYPE_MIX &&
                                mVideoMineType == MediaFormat.MIMETYPE_VIDEO_VP8 && mIsUseSoftDecoder
                        -> {
                            bufferFlag = MediaCodec.BUFFER_FLAG_CODEC_CONFIG
                        }
                        else -> {
                            bufferFlag = 0
                        }
                    }
                } else {
                    // With rendering paused, AVC frames get no key-frame or codec-config flags;
                    // only VP8 on a software codec keeps the codec-config flag.
                    when {
                        mVideoMineType == MediaFormat.MIMETYPE_VIDEO_VP8 && mIsUseSoftDecoder -> {
                            bufferFlag = MediaCodec.BUFFER_FLAG_CODEC_CONFIG
                        }
                        else -> {
                            bufferFlag = 0
                        }
                    }
                }

                // The frame can go back to the pool before queueInputBuffer because its bytes and
                // length were already copied out above.
                VideoFrameDataPool.recycle(videoFrame)
                decoderObserver.onFrameQueued(timeStamp, SystemClock.uptimeMillis())
                // The first queued frame reports its wall-clock time to the listener once per
                // decoder object; the flag is not cleared on restart.
                if (!mIsFirstFrameEnqueue) {
                    mIsFirstFrameEnqueue = true

                    mEventListener?.onCodecParams(mapOf("queue_first_frame_timestamp" to System.currentTimeMillis()))
                }
                codec.queueInputBuffer(index, 0, length, timeStamp, bufferFlag)
            }
        } catch (e: Exception) {
            LogUtils.i("$decoderName catch exception when handle input buffer==\n$e")
            onError(e, true)
        }
    }

    /**
     * Handles one decoded buffer while running. End of stream queues a stop and then posts a
     * start, so the reset runs before the restart, and it cancels the watchdog. Otherwise the
     * buffer is drawn as an Image in byte-buffer mode, rendered to the surface when rendering is
     * on, or released unrendered. The observer then gets the decode time and the span between the
     * newest and oldest queued frame timestamps.
     */
    internal fun doOnOutputStream(info: MediaCodec.BufferInfo, codec: MediaCodec, index: Int) {
        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            LogUtils.i("$decoderName Reach the end of stream")
            stop()
            mHandler.post { start() }
            mHandler.removeMessages(MSG_NO_OUTPUT_STREAM)
            return
        }
        try {
            if (shouldDropFrame(info, codec, index)) return
            if (mCodecBytebufferMode) {
                videoImageDrawer?.drawImage(
                    codec.getOutputImage(index)?.let { image ->
                        ImageWrapper(image, index)
                    }
                )
            } else if (mIsNeedRender) {
                codec.releaseOutputBuffer(index, true)
            } else {
                codec.releaseOutputBuffer(index, false)
            }

            decoderObserver.onFrameDecoded(
                info.presentationTimeUs,
                SystemClock.uptimeMillis(),
                if (mFrameQueue.isEmpty()) 0 else mFrameQueue.last().timeStamp - mFrameQueue.first().timeStamp
            )

            // Counts outputs in windows of at least 1000 ms. The first output after a window ends
            // logs the count and restarts it at 1, so each log reports roughly the previous
            // window.
            if (mPrintDecodeInfo) {
                if (SystemClock.uptimeMillis() - startTime >= 1000) {
                    if (decoderCount > 0) {
                        LogUtils.i("$decoderName decoder count $decoderCount cache size: ${mFrameQueue.size}")
                        decoderCount = 1
                    }
                    startTime = SystemClock.uptimeMillis()
                } else {
                    decoderCount++
                }
            }

            // Every output cancels the no-output message, and it is re-armed for 5 s only while
            // rendering, so pausing stops the watchdog.
            mHandler.removeMessages(MSG_NO_OUTPUT_STREAM)
            if (mIsNeedRender) {
                mHandler.sendEmptyMessageDelayed(MSG_NO_OUTPUT_STREAM, NO_FRAME_DELAY)
            }
        } catch (e: Exception) {
            // Output errors skip the restart logic and go straight to the listener.
            onError(e, false)
        }
    }

    internal fun handleNoOutputStream() {
        if (mEventListener != null) {
            mEventListener?.onOutputNoFrame()
        }
    }

    /**
     * Only in debug mode with a directory. The file name is decoderName with ':' and '.' replaced
     * by '-', so "cam:1.main" gives "cam-1-main.h264". With codec name vp8 the extension is .ivf,
     * and an IVF file header sized from the config size is written first.
     */
    internal fun initFileWriter() {
        LogUtils.i("$decoderName mDebugFileDir: $mDebugFileDir")
        if (mIsDebug && mDebugFileDir.isNotEmpty()) {
            val extension = if (mCodecName == "vp8") ".ivf" else ".h264"
            mFileWriter = FileWriter("$mDebugFileDir${File.separator}${decoderName.replace(":","-").replace(".","-")}$extension")
            if (mCodecName == "vp8") {
                val header = IVFUtils.getIVFHeader(mConfigWidth, mConfigHeight)
                mFileWriter?.write2File(header, header.size)
            }
        }
    }

    fun isRunning(): Boolean {
        return mState == STATE_RUNNING
    }

    /**
     * Non-running errors go straight to the listener. Running errors are ignored while
     * configuring, since configMediaCodec handles its own failures. In other non-running states
     * they take the release-and-retry path; while running they take the reset-and-retry path.
     */
    internal fun onError(exception: Exception, isRunning: Boolean) {
        if (!isRunning) {
            mEventListener?.onError(exception)
            return
        }
        LogUtils.d(
            "$decoderName catch error on running state: $mState \n${Log.getStackTraceString(
                exception
            )}", TAG
        )
        if (mState == STATE_CONFIGURING) {
            LogUtils.d("$decoderName catch error when configuring, ignore")
            return
        }
        if (mState != STATE_RUNNING) {
            this.handleErrorOnConfigOrStart(exception)
        } else {
            this.handleErrorOnRunning(exception)
        }
    }

    /**
     * Called from the first output callback; after notifying the listener it clears the retry
     * count, so later errors get a fresh MAX_RETRY_TIME budget.
     */
    fun onFirstFrameCome() {
        if (mEventListener != null) {
            mEventListener?.onFirstFrameCome() ?:return
        }
        mRetryTime = 0
    }


    /**
     * Counts AVC frames since the last release; only frame 1 gets the config-frame check.
     */
    private var mFrameRange = 0;
    /**
     * Runs on the handler thread for every pushed frame. For AVC it tags the NAL type, trims a
     * full queue, drops a non-config first frame and filler data, and with mPreferSpsSize parses
     * each SPS for the configure size and starts the codec if idle. A non-AVC stream skips these
     * filters and, with mPreferSpsSize, starts on any frame. Frames other than SPS and PPS are
     * reported to the observer, and all remaining frames go to the input path.
     */
    internal fun onVideoFrameAvailable(videoFrame: VideoFrame) {
        if (mVideoMineType == MediaFormat.MIMETYPE_VIDEO_AVC) {
            H264Utils.markVideoFrame(videoFrame)
            dropGOPIfNecessary()
            // The counter advances before the check, so if frame 1 is dropped, frame 2 is accepted
            // whatever its type.
            mFrameRange++;
            // 如果第一帧不是以下帧型（SPS、PPS、IDR 等），丢弃处理
            if (mFrameRange == 1) {
                if (videoFrame.dataType != NaluType.NALU_TYPE_SPS
                    && videoFrame.dataType != NaluType.NALU_TYPE_PPS
                    && videoFrame.dataType != NaluType.NALU_TYPE_IDR
                    && videoFrame.dataType != NaluType.NALU_TYPE_MIX
                ) {
                    LogUtils.i("$decoderName first frame is not config frame, drop it")
                    return
                }
            }
            // filler data 直接丢弃
            if (videoFrame.dataType == NaluType.NALU_TYPE_FILL) {
                LogUtils.i("onVideoFrameAvailable: filler data drop it")
                return
            }

            if (mPreferSpsSize && videoFrame.dataType == NaluType.NALU_TYPE_SPS) {
                try {
                    LogUtils.d(TAG, "$decoderName onVideoReceived: SPS frame received")
                    // Only a parse with positive width and height replaces the stored size;
                    // otherwise the earlier or default 1920x1080 size is kept.
                    val spsSize = SpsParser.parseNalu(videoFrame.data)
                    LogUtils.d(TAG, "$decoderName onVideoReceived: SPS frame width: ${spsSize.width} height: ${spsSize.height}")
                    if (spsSize.width > 0 && spsSize.height > 0) {
                        mSpsWidth = spsSize.width
                        mSpsHeight = spsSize.height
                    }
                } catch (e: Throwable) {
                    LogUtils.w(TAG, "$decoderName onVideoReceived: SPS frame parse failed: $e")
                } finally {
                    if (mState == STATE_UNINITIALIZED && mSurface != null) {
                        startInner(false)
                    } else {
                        LogUtils.w(TAG, "$decoderName onVideoReceived: mState: $mState, mSurface: $mSurface, startInner ignored.")
                    }
                }
            }
        } else if (mPreferSpsSize && mState == STATE_UNINITIALIZED && mSurface != null) {
            startInner(false)
        }
        if (videoFrame.dataType != NaluType.NALU_TYPE_SPS && videoFrame.dataType != NaluType.NALU_TYPE_PPS) {
            decoderObserver.onFrameReceived(SystemClock.uptimeMillis(), videoFrame.length)
        }
        onFrameHandled(videoFrame)
    }

    /**
     * Takes effect on the next input and output buffers through the volatile mIsNeedRender.
     */
    override fun pauseRender() {
        LogUtils.i("decoder: $decoderName pauseRender")
        mIsNeedRender = false
    }

    override fun resumeRender() {
        LogUtils.i("decoder: $decoderName resumeRender")
        mIsNeedRender = true
    }

    /**
     * Releases on the handler thread and quits the thread afterwards; a later start can bring the
     * thread back.
     */
    override fun release() {
        releaseInner(true)
    }

    /**
     * Collects options and copies them into a new decoder in build. width and height default to 1,
     * and decoderUser defaults to 0, which replaces the decoder's own default of 6.
     */
    class Builder(private val decoderName: String) {

        private var useCustomSize = false
        private var preferSpsSize = false
        private var width = 1
        private var height = 1
        private var isAllowAutoAdjustSize = true
        private var codecName = ""
        private var isDebug = false
        private var byteBufferMode: Boolean = false
        private var analyticsListener: IAnalyticsListener? = null
        private var debugFileDir: String = ""
        private var frameRate = 0
        private var maxBitrate = 0
        private var decoderObserver: IDecoderObserver? = null
        private var decoderUser: Int = 0
        private var deviceType: Int = 100
        private var printDecodeInfo = false

        fun setUseCustomSize(useCustomSize: Boolean) = apply {
            this.useCustomSize = useCustomSize
        }

        fun setPrintDecodeInfo(printDecodeInfo: Boolean) = apply {
            this.printDecodeInfo = printDecodeInfo
        }

        fun setPreferSpsSize(preferSpsSize: Boolean) = apply {
            this.preferSpsSize = preferSpsSize
        }

        fun setConfigSize(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setAutoAdjustSize(isAllowAutoAdjustSize: Boolean) = apply {
            this.isAllowAutoAdjustSize = isAllowAutoAdjustSize
        }

        fun setCodecName(codecName: String) = apply {
            this.codecName = codecName
        }

        fun setIsDebug(isDebug: Boolean) = apply {
            this.isDebug = isDebug
        }

        fun setAnalyticsListener(analyticsListener: IAnalyticsListener) = apply {
            this.analyticsListener = analyticsListener
        }

        fun setDebugFilePath(debugFileDir: String) = apply {
            this.debugFileDir = debugFileDir
        }


        fun setCodecByteBufferMode(byteBufferMode: Boolean) = apply {
            this.byteBufferMode = byteBufferMode
        }

        fun setFrameRate(frameRate: Int) = apply {
            this.frameRate = frameRate
        }

        fun setMaxBitrate(maxBitrate: Int) = apply {
            this.maxBitrate = maxBitrate
        }

        fun setDecoderObserver(decoderObserver: IDecoderObserver) = apply {
            this.decoderObserver = decoderObserver
        }

        fun setDecoderUser(decoderUser: Int) = apply {
            this.decoderUser = decoderUser
        }

        fun setDeviceType(deviceType: Int) = apply {
            this.deviceType = deviceType
        }

        private var decodeEventListener: AbsVideoDecoder.DecoderEventListener? = null
        fun setEventListener(decoderEventListener: AbsVideoDecoder.DecoderEventListener) = apply {
            this.decodeEventListener = decoderEventListener
        }

        /**
         * Throws IllegalArgumentException unless sDecoderScheduler was set. The decoder's handler
         * thread is already running when the options are copied. The observer and analytics
         * listener are applied only if given, and the debug file is opened only in debug mode with
         * a directory.
         */
        fun build(): AsyncVideoDecoder {
            if (sDecoderScheduler == null) {
                throw IllegalArgumentException("please set DecoderScheduler first")
            }
            return AsyncVideoDecoder(decoderName).apply {
                setEventListener(decodeEventListener)
                setConfigSize(width, height)
                mUseCustomSize = useCustomSize
                mPreferSpsSize = preferSpsSize
                mIsAllowAutoAdjustSize = isAllowAutoAdjustSize
                mCodecName = codecName
                mIsDebug = isDebug
                mDebugFileDir = debugFileDir
                mKeyFrameRate = frameRate
                mMaxBitrate = maxBitrate
                mDecoderUser = decoderUser
                mDeviceType = deviceType
                mPrintDecodeInfo = printDecodeInfo
                // this@Builder is needed because inside apply the bare name decoderObserver refers
                // to the decoder's own property.
                this@Builder.decoderObserver?.let {
                    decoderObserver = it
                }
                this@Builder.analyticsListener?.let {
                    setAnalyticsListener(it)
                }
                mCodecBytebufferMode = byteBufferMode
                if (isDebug && debugFileDir.isNotEmpty()) {
                    initFileWriter()
                }
            }
        }
    }
}
