/*
 * Hosts one rendering child, either a SurfaceView or a TextureView, inside a FrameLayout and
 * forwards that child's surface lifecycle to one Callback tagged with the surface type. The type
 * comes from the renderViewType XML attribute or defaults to SURFACE_VIEW, unless the shared
 * scheduler overrides it when setupRenderView runs. setupRenderView must run before any method
 * that touches renderView. release should follow it, to undo the scheduler's SurfaceView count and
 * free the kept SurfaceTexture.
 */
package com.ixlatro.libandroidrender

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.renvivex.log.loglib.Logger

class RenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives surface events from whichever child was built; surfaceType is
     * SURFACE_TYPE_SURFACE_VIEW or SURFACE_TYPE_TEXTURE_VIEW, so one receiver can serve both
     * kinds.
     */
    interface Callback {
        fun onSurfaceCreated(surface: Surface, surfaceType: Int)
        fun onSurfaceChanged(surface: Surface, width: Int, height: Int, surfaceType: Int)
        fun onSurfaceDestroyed(surfaceType: Int)
    }

    /**
     * Lets the app pick the child type from the content size; when shouldUse returns
     * SURFACE_TYPE_NOT_DEFINE, the view keeps its own surfaceType.
     */
    interface IRenderTypeScheduler {
        fun shouldUse(width: Int, height: Int): Int
        fun surfaceViewCountChanged(added: Boolean)
        fun shouldPrintDecoderInfo(): Boolean
    }

    companion object {
        const val SURFACE_TYPE_NOT_DEFINE = 0
        const val SURFACE_TYPE_SURFACE_VIEW = 1
        const val SURFACE_TYPE_TEXTURE_VIEW = 2
        private const val TAG = "RenderView"

        /**
         * Shared by every RenderView and replaceable; the default never overrides the type, never
         * asks for decoder info and only tracks a count.
         */
        @JvmStatic
        var sDefaultScheduler: IRenderTypeScheduler = object : IRenderTypeScheduler {
            // Net number of live SurfaceView children: setupRenderView adds one per SurfaceView it
            // builds and release subtracts one, so two setups and one release leave 1.
            var surfaceViewCount = 0

            override fun shouldUse(width: Int, height: Int): Int {
                // 默认走原有的逻辑
                return SURFACE_TYPE_NOT_DEFINE
            }

            override fun surfaceViewCountChanged(added: Boolean) {
                surfaceViewCount += if (added) {
                    1
                } else {
                    -1
                }
            }

            override fun shouldPrintDecoderInfo(): Boolean {
                return false
            }

        }

    }

    /**
     * Single receiver; a new one replaces the old, and null stops forwarding because every event
     * uses a safe call.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Reading it before setupRenderView throws, so setRotation, setVisibility, getSurfaceView and
     * the texture listener all depend on setup having run.
     */
    lateinit var renderView: View
        private set

    /**
     * Starts as SURFACE_VIEW, may be overwritten by the XML attribute in init, and is then fixed
     * by setupRenderView to the type actually built.
     */
    var surfaceType: Int = SURFACE_TYPE_SURFACE_VIEW
        private set


    private val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Logger.debug(TAG, "surfaceChanged")
            callback?.onSurfaceChanged(holder.surface, width, height, SURFACE_TYPE_SURFACE_VIEW)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            Logger.debug(TAG, "surfaceCreated")
            callback?.onSurfaceCreated(holder.surface, SURFACE_TYPE_SURFACE_VIEW)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            callback?.onSurfaceDestroyed(SURFACE_TYPE_SURFACE_VIEW)
        }

    }

    private val textureViewCallback = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            Logger.debug(TAG, "onSurfaceTextureAvailable width: $width height: $height renderSurfaceTexture: $renderSurfaceTexture")
            // Adopts the first texture the view hands over when none was pre-created; if one
            // already exists, a different incoming texture is released and the kept one is
            // installed instead.
            if (renderSurfaceTexture == null) {
                renderSurfaceTexture = surface
            } else if (renderSurfaceTexture != surface) {
                surface.release()
            }
            // Buffers are sized to the view's pixel size, e.g. a 1080x607 view gets 1080x607
            // buffers, whether the texture was adopted or kept.
            renderSurfaceTexture!!.setDefaultBufferSize(width, height)

            setSurfaceInner(renderSurfaceTexture!!)

            // Each call wraps the texture in a new Surface, and created is followed at once by
            // changed with the current size.
            callback?.onSurfaceCreated(Surface(renderSurfaceTexture), SURFACE_TYPE_TEXTURE_VIEW)
            callback?.onSurfaceChanged(Surface(renderSurfaceTexture), width, height, SURFACE_TYPE_TEXTURE_VIEW)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            Logger.debug(TAG, "onSurfaceTextureDestroyed")
            callback?.onSurfaceDestroyed(SURFACE_TYPE_TEXTURE_VIEW)
            // Returning false tells TextureView not to release the texture itself, which leaves it
            // to this class; release() frees it for texture-type views.
            return false
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            Logger.debug(TAG, "onSurfaceTextureSizeChanged width: $width height: $height")
            // Wraps the texture the view passes in a new Surface and forwards the new size.
            callback?.onSurfaceChanged(Surface(surface), width, height, SURFACE_TYPE_TEXTURE_VIEW)
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
    }

    /**
     * Set in init from API 26 on, otherwise adopted from the first onSurfaceTextureAvailable.
     */
    private var renderSurfaceTexture: SurfaceTexture? = null

    init {
        if (attrs != null) {
            // Reads renderViewType only when inflated with attributes; recycle in finally returns
            // the TypedArray even if reading throws.
            val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.RenderView, defStyleAttr, 0)
            try {
                surfaceType = ta.getInt(R.styleable.RenderView_renderViewType, surfaceType)
            } finally {
                ta.recycle()
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug(TAG, "create texture")
            renderSurfaceTexture = SurfaceTextureFactory.create(oes = false)
        }
    }

    /**
     * Acts only on a TextureView child; any exception from installing the texture is logged and
     * swallowed, so the availability callback still goes on to notify the receiver.
     */
    private fun setSurfaceInner(surfaceTexture: SurfaceTexture) {
        try {
            if (renderView is TextureView) {
                (renderView as TextureView).setSurfaceTexture(surfaceTexture)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Error when setSurfaceTexture: ${e.message}")
        }
    }

    /**
     * The cast holds because setupRenderView builds a SurfaceView exactly when surfaceType is
     * SURFACE_TYPE_SURFACE_VIEW.
     */
    fun getSurfaceView(): SurfaceView? {
        return if (surfaceType == SURFACE_TYPE_SURFACE_VIEW) {
            renderView as SurfaceView
        } else {
            null
        }
    }

    /**
     * Frees the kept texture for texture-type views and, for SurfaceView type, undoes the count
     * increment made by setupRenderView.
     */
    fun release() {
        Logger.debug(TAG, "renderView release====")
        if (surfaceType == SURFACE_TYPE_TEXTURE_VIEW) {
            renderSurfaceTexture?.release()
        }
        if (surfaceType == SURFACE_TYPE_SURFACE_VIEW) {
            sDefaultScheduler.surfaceViewCountChanged(false)
        }
    }


    /**
     * Rotates only the child and never calls super, so the container itself stays unrotated; the
     * check skips assignments that would change nothing.
     */
    override fun setRotation(rotation: Float) {
        Logger.debug(TAG, "rotation: $rotation")
        if (renderView.rotation != rotation) {
            renderView.rotation = rotation
        }
    }

    /**
     * renderView的可见性
     */
    override fun setVisibility(visibility: Int) {
        // Applies the same visibility to the container and the child.
        super.setVisibility(visibility)
        renderView.visibility = visibility
    }

    /**
     * Each call builds, registers and adds a new child; the scheduler sees the content size, e.g.
     * shouldUse(1920, 1080), and an answer of 0 falls back to surfaceType.
     */
    fun setupRenderView(width: Int, height: Int) {
        var rvScheduleType = sDefaultScheduler.shouldUse(width, height)
        if (rvScheduleType == SURFACE_TYPE_NOT_DEFINE) {
            rvScheduleType = surfaceType
        }
        surfaceType = rvScheduleType

        // Any type other than SURFACE_TYPE_SURFACE_VIEW, including other values the scheduler
        // returns, produces a TextureView.
        renderView = if (rvScheduleType == SURFACE_TYPE_SURFACE_VIEW) {
            sDefaultScheduler.surfaceViewCountChanged(true)
            SurfaceView(context).apply {
                // Keeps the SurfaceView's surface behind the window instead of above it.
                this.setZOrderOnTop(false)
            }
        } else {
            TextureView(context).apply {
                // 设置一个略大于1的横向缩放
                this.scaleX = 1.00001f
            }
        }

        // Listeners are registered before addView, so surface events that follow attachment reach
        // them.
        if (renderView is TextureView) {
            (renderView as TextureView).surfaceTextureListener = textureViewCallback
        } else if (renderView is SurfaceView) {
            (renderView as SurfaceView).holder.addCallback(surfaceHolderCallback)
        }

        // The child fills the container and is centered in it.
        addView(renderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        Logger.debug(TAG, "init renderView: $renderView")
    }


}
