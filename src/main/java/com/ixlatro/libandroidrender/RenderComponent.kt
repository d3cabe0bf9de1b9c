/*
 * RenderComponent feeds incoming VideoFrame objects to an AsyncVideoDecoder and shows its output
 * through a RenderView obtained from IRenderCallback. At construction it creates an offscreen
 * decode surface, SurfaceControl-backed on API 29 and above and a PlaceholderSurface below that,
 * and builds the decoder at once unless lazyInitDecoder is set. View surface callbacks either
 * switch the decoder's output between that offscreen surface and the view's surface, or reparent
 * the SurfaceControl under the SurfaceView, while decoder events are forwarded to renderCallback.
 * setupRenderView must run before surface callbacks or setRotation, because renderView is
 * lateinit.
 */
package com.ixlatro.libandroidrender

import android.content.Context
import android.os.Build
import android.view.Surface
import android.view.SurfaceControl
import android.view.SurfaceView
import com.google.android.exoplayer2.video.PlaceholderSurface
import com.renvivex.libmediacodec.AbsVideoDecoder
import com.renvivex.libmediacodec.AsyncVideoDecoder
import com.renvivex.libmediacodec.model.VideoFrame
import com.renvivex.libmediacodec.model.VideoFrameDataPool
import com.renvivex.log.loglib.Logger

class RenderComponent(
    private val builder: Builder
) : AbsVideoDecoder.DecoderEventListener, RenderView.Callback {

    companion object {
        private const val TAG = "RenderComponent"

        // 默认H264最大解码分辨率 1080P
        private const val DECODE_WIDTH = 1920
        private const val DECODE_HEIGHT = 1080
    }

    /**
     * 参数 builder
     */
    data class Builder constructor(
        var context: Context,
        var renderCallback: IRenderCallback,
        var identifier: String,
        var dumpFile: Boolean = false,
        var debugFilePath: String = "",
        var lazyInitDecoder: Boolean = false,
        var deviceType: Int = 0
    )

    private val renderCallback: IRenderCallback = builder.renderCallback
    private val context: Context = builder.context
    private val identifier: String = builder.identifier

    // 渲染view
    private lateinit var renderView: RenderView

    // 解码surface
    private var videoSurface: Surface? = null
    /**
     * The view's surface, saved in onSurfaceCreated; initVideoDecoder prefers it over
     * videoSurface, and releaseRenderView releases both.
     */
    private var displaySurface: Surface? = null

    // surfaceControl
    private var surfaceControl: SurfaceControl? = null

    // 本次视频surface 宽度
    private var surfaceWidth: Int = 0

    // 本次视频surface 高度
    private var surfaceHeight: Int = 0

    // 渲染view是否已经就绪
    private var isRenderViewReady = false

    // 解码器
    private var videoDecoder: AsyncVideoDecoder? = null

    // 默认android解码器
    val defaultDecoderBuilder =
        AsyncVideoDecoder.Builder(builder.identifier)
            .setIsDebug(builder.dumpFile)
            .setDebugFilePath(builder.debugFilePath)
            .setPrintDecodeInfo(RenderView.sDefaultScheduler.shouldPrintDecoderInfo())
            .setDecoderUser(renderCallback.getDecoderUser())
            .setEventListener(this)

    // surface是否可用
    var isSurfaceAvailable = false

    // 解码器是否开始解码
    var isDecoderStarted = false

    // 解码器是否已经被销毁
    private var isDecoderReleased = false

    /**
     * The analytics listener must be on defaultDecoderBuilder before initVideoDecoder builds from
     * it, and videoSurface must exist first so a new decoder has an output target.
     */
    init {
        val listener = renderCallback.getAnalyticsListener()
        if (listener != null) {
            defaultDecoderBuilder.setAnalyticsListener(listener)
        }

        initVideoSurface()

        Logger.debug(TAG, "$identifier init RenderComponent lazyInitDecoder: ${builder.lazyInitDecoder}")
        if (!builder.lazyInitDecoder) {
            initVideoDecoder(defaultDecoderBuilder)
        }
    }

    private fun initVideoSurface() {
        // On API 29 and above a named SurfaceControl with a 0x0 buffer is built, committed, and
        // wrapped in a Surface that can later be reparented under the view; below that a
        // PlaceholderSurface gives the decoder a target with no view at all.
        videoSurface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 支持 surfaceControl 时采用 surfaceControl buffer模式
            val sctrlBuilder =
                SurfaceControlBuilderFactory.createBuilder()
                    .setName("CodecSurface")
                    .setBufferSize(0, 0)
            surfaceControl = sctrlBuilder.build()
            SurfaceTransactionHelper.commit()
            SurfaceFromControlFactory.createSurface(surfaceControl!!);
        } else {
            PlaceholderSurface.newInstanceV17(context, false)
        }
        Logger.debug(TAG, "$identifier initVideoSurface: $videoSurface")
    }


    private fun releaseRenderView() {
        try {
            Logger.debug(TAG, "releaseRenderView: $identifier")
            // The callback is cleared first so teardown of the view cannot call back into this
            // component; if setupRenderView never ran, the lateinit access throws and the catch
            // below logs it.
            renderView.setCallback(null)
            renderView.release()
        } catch (e: Exception) {
            Logger.debug(TAG, "catch exception when renderView release\n" + e.message)
        }
        // Reset so that a later setupRenderView call sets the view up again instead of returning
        // early.
        isRenderViewReady = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            surfaceControl?.release()
        }
        // 释放surface
        try {
            videoSurface?.release()
            displaySurface?.release()
        } catch (e: java.lang.Exception) {
            Logger.debug(TAG, "catch exception when videoSurface release\n" + e.message)
        }
    }

    fun cleanVideoCache() {
        Logger.debug(TAG, "$identifier cleanVideoCache")
        videoDecoder?.cleanVideoCache()
    }

    /**
     * @Descrpition  RenderComponent摧毁方法
     */
    fun destroy() {
        Logger.debug(TAG, "$identifier- renderComponent: destroy")
        // releaseVideoDecoder nulls the decoder; the view and surfaces are released here only if
        // the decoder already reported state 3, otherwise that callback releases them.
        releaseVideoDecoder()
        if (isDecoderReleased) {
            releaseRenderView()
        }
    }

    fun getDecodeSurface(): Surface? {
        // Null whenever no decoder exists, for example before startVideo in lazy mode or after
        // releaseVideoDecoder.
        return videoDecoder?.getSurface()
    }

    /**
     * @Descrpition 获取视频源宽度
     */
    fun getSourceWidth(): Int {
        return surfaceWidth
    }

    /**
     * @Descrpition 获取视频源高度
     */
    fun getSourceHeight(): Int {
        return surfaceHeight
    }

    /**
     * @Descrpition 初始化视频解码器
     */
    @Synchronized
    fun initVideoDecoder(builder: AsyncVideoDecoder.Builder, isSetSurface: Boolean = true) {
        // A no-op when a decoder already exists; the listener is set to this again whichever
        // builder is passed in. onSurfaceCreated passes isSetSurface false because it sets the
        // surface itself right after.
        Logger.debug(TAG, "initVideoDecoder: $identifier videoDecoder: ${videoDecoder == null}")
        if (videoDecoder == null) {
            videoDecoder = builder.setEventListener(this).build()
            if (isSetSurface) {
                // 第一次创建解码器时，有可能surface已经存在
                if (null != displaySurface) {
                    // 存在added时，取displaySurface
                    Logger.debug(TAG, "$identifier displaySurface: $displaySurface not null, set it")
                    // Set when a view surface was created before the decoder, so the decoder draws
                    // straight to it rather than to the offscreen surface.
                    videoDecoder!!.setDisplaySurface(displaySurface)
                } else {
                    videoDecoder!!.setDisplaySurface(videoSurface)
                }
            }
        }
    }

    override fun onCodecParams(params: Map<String, Any>) {
        renderCallback.onCodecParams(params)
    }

    override fun onContentSizeChanged(width: Int, height: Int) {
        renderCallback.onContentSizeChanged(width, height)
    }

    override fun onDecoderStateChanged(state: Int) {
        Logger.debug(
            TAG,
            "$identifier decoder state change: $state isDecoderStarted: $isDecoderStarted"
        )
        // State 3 is treated as the decoder having released, which releases the view and surfaces;
        // state 2 marks the decoder started and asks for a key frame.
        if (3 == state) {
            isDecoderReleased = true
            releaseRenderView()
        }
        if (2 == state) {
            renderCallback.onRequestKeyFrame()
            isDecoderStarted = true
        }
        // Every state, including 2 and 3, reaches renderCallback after the local handling.
        renderCallback.onDecoderStateChanged(state)
    }

    override fun onError(exception: java.lang.Exception) {
        renderCallback.onError(exception)
    }

    override fun onFirstFrameCome() {
        renderCallback.onFirstFrameCome()
    }

    override fun onOutputNoFrame() {
        renderCallback.onOutputNoFrame()
    }

    override fun onSurfaceChanged(
        surface: Surface,
        width: Int,
        height: Int,
        surfaceType: Int
    ) {
        Logger.debug(
            TAG,
            "$identifier- onSurfaceChanged width: $width height: $height surface: $surface"
        )
        isSurfaceAvailable = true
        // For surface type 1 with a SurfaceControl, the decoding layer is moved under the
        // SurfaceView, so the decoder keeps its offscreen surface and never switches output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && surfaceControl != null && surfaceType == 1) {
            SurfaceUtils.reparent(surfaceControl!!, renderView.getSurfaceView() as SurfaceView)
        }
        // These become the values returned by getSourceWidth and getSourceHeight.
        surfaceWidth = width
        surfaceHeight = height
        renderCallback.onSurfaceChanged(surface, surfaceWidth, surfaceHeight, surfaceType)

        // After a surface change, rendering resumes and a key frame is requested, so the decoder
        // can restart output from a complete picture.
        videoDecoder?.resumeRender()
        renderCallback.onRequestKeyFrame()
    }

    override fun onSurfaceCreated(surface: Surface, surfaceType: Int) {
        Logger.debug(TAG, "$identifier onSurfaceCreated surfaceType: $surfaceType surface: $surface")
        // Without a decoder, non-lazy mode builds one with no surface because the branch below
        // sets it; lazy mode below API 29 only records the surface for a later initVideoDecoder.
        if (null == videoDecoder) {
            if (!builder.lazyInitDecoder) {
                initVideoDecoder(defaultDecoderBuilder, false)
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                displaySurface = surface
            }
        }
        // Type 1 on API 29 and above stays on the offscreen surface, which onSurfaceChanged
        // reparents; every other case renders directly into the view's surface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && surfaceControl != null && surfaceType == 1) {
            videoDecoder?.setDisplaySurface(videoSurface)
        } else {
            // 保存displaySurface
            videoDecoder?.setDisplaySurface(surface)
            displaySurface = surface
        }
    }

    /**
     * view销毁回调
     */
    override fun onSurfaceDestroyed(surfaceType: Int) {
        Logger.debug(TAG, "$identifier- onSurfaceDestroyed: surfaceType: $surfaceType")
        isSurfaceAvailable = false
        try {
            // Type 1 detaches the SurfaceControl from the view, type 2 only pauses rendering, and
            // any other type points the decoder back at the offscreen surface so it does not keep
            // drawing to the destroyed one. Exceptions are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && surfaceControl != null && surfaceType == 1) {
                SurfaceUtils.reparent(surfaceControl!!, null)
            } else if (surfaceType == 2) {
                videoDecoder?.pauseRender()
            } else {
                videoDecoder?.setDisplaySurface(videoSurface)
            }
        } catch (e: Exception) {
            Logger.debug(TAG, "catch exception when surfaceDestroy")
        }
    }

    fun onVideoReceived(videoFrame: VideoFrame) {
        // Frames that arrive with no decoder are handed back to VideoFrameDataPool instead of
        // being dropped.
        if (null != videoDecoder) {
            videoDecoder!!.addVideoFrame(videoFrame)
        } else {
            VideoFrameDataPool.recycle(videoFrame)
        }
    }

    fun releaseVideoDecoder() {
        videoDecoder?.release()
        // Nulling the field lets startVideo or initVideoDecoder build a fresh decoder later.
        videoDecoder = null
    }

    fun resetVideoDecoder() {
        // Each call is skipped when there is no decoder; otherwise the decoder is stopped, resized
        // and started again.
        videoDecoder?.stop()
        videoDecoder?.setConfigSize(DECODE_WIDTH, DECODE_HEIGHT)
        videoDecoder?.start()
    }

    fun setRotation(rotation: Int) {
        Logger.debug(TAG, "setRotation: $rotation")
        // Requires setupRenderView to have run first, because renderView is lateinit.
        renderView.setRotation(rotation.toFloat())
    }

    /**
     * @Descrpition 设置RenderView
     */
    fun setupRenderView() {
        Logger.debug(TAG, "$identifier setupRenderView")
        // Repeated calls neither fetch nor register the view again until releaseRenderView clears
        // the flag.
        if (isRenderViewReady) {
            return
        }
        renderView = renderCallback.getRenderView()
        renderView.setupRenderView(renderCallback.getDecoderUser(), builder.deviceType)
        renderView.setCallback(this)
        isRenderViewReady = true
    }

    /**
     * 启动视频
     */
    fun startVideo() {
        Logger.debug(TAG, "$identifier startVideo: videoDecoder == null: ${videoDecoder == null}")
        // In lazy mode this is where the decoder is first created; a decoder that is already
        // running only has its rendering resumed instead of being started again.
        if (null == videoDecoder) {
            initVideoDecoder(defaultDecoderBuilder)
        }
        if (!videoDecoder!!.isRunning()) {
            videoDecoder!!.start()
        } else {
            videoDecoder!!.resumeRender()
        }
    }
}
