/*
 * Shows a periodically refreshed debug panel over the desktop view. The panel has three white text
 * blocks, for connection, relay and decoder figures, stacked top to bottom on a half-transparent
 * black background. It starts hidden. updateVisibility(true) shows it and starts a self-reposting
 * runnable on the main looper; once a second, that runnable takes a snapshot from
 * DesktopDebugManager and rewrites all three texts. Hiding the panel, or detaching it from its
 * window, removes the pending runnable, so the loop runs only while the panel is shown and
 * attached.
 */
package com.renvivex.swstclient.module.desktop.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renvivex.swstclient.module.base.util.DimensionUtils
import com.renvivex.swstclient.module.desktop.debug.DesktopDebugManager
import com.renvivex.swstclient.module.desktop.debug.DesktopDebugManager.DebugInfo
import java.util.Locale

/**
 * 调试信息覆盖层视图
 * 显示连接信息、中继信息和解码信息
 */
class DebugInfoOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "DebugInfoOverlayView"
        /**
         * Delay in milliseconds between the end of one refresh and the next; the runnable re-posts
         * itself with this delay after each update.
         */
        private const val UPDATE_INTERVAL = 1000L // 更新间隔 1秒
        /**
         * Whole-view alpha values switched by toggleTransparency. Both are below 1, so even the
         * opaque state stays partly see-through, on top of the background colour's own alpha.
         */
        private const val ALPHA_OPAQUE = 0.9f
        private const val ALPHA_TRANSPARENT = 0.7f
    }

    /**
     * Bound to the main looper, so the refresh runnable, which writes TextView text, always runs
     * on the UI thread.
     */
    private val updateHandler = Handler(Looper.getMainLooper())
    private var isTransparent = false
    /**
     * Mirrors the last value passed to updateVisibility, so toggleVisibility can flip it.
     */
    private var isVisible = false

    private lateinit var connectionInfoView: TextView
    private lateinit var relayInfoView: TextView
    private lateinit var decoderInfoView: TextView
    private lateinit var toggleButton: TextView

    /**
     * Refreshes once, then schedules itself again after UPDATE_INTERVAL; the chain ends only when
     * stopUpdate calls removeCallbacks.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            updateDebugInfo()
            updateHandler.postDelayed(this, UPDATE_INTERVAL)
        }
    }

    init {
        initView()
    }

    private fun initView() {
        // 设置背景
        setBackgroundColor(Color.parseColor("#80000000"))
        
        // 创建信息视图
        createInfoViews()
        
        // 初始隐藏
        updateVisibility(false)
    }

    /**
     * Each view gets a generated id inside apply before its layout params are built, because the
     * BELOW rules for the following views refer to those ids. All three share a width of 300 dp
     * and a 16 dp left margin.
     */
    private fun createInfoViews() {
        // 连接信息视图
        connectionInfoView = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(12f)
            setPadding(16, 16, 16, 8)
            id = View.generateViewId()
        }

        // 中继信息视图
        relayInfoView = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(12f)
            setPadding(16, 8, 16, 8)
            id = View.generateViewId()
        }

        // 解码信息视图
        decoderInfoView = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(12f)
            setPadding(16, 8, 16, 16)
            id = View.generateViewId()
        }

        // 添加到布局
        var params = LayoutParams(DimensionUtils.dpToPxInt(300), LayoutParams.WRAP_CONTENT).apply {
            topMargin = 50
            leftMargin = DimensionUtils.dpToPxInt(16)
        }
        addView(connectionInfoView, params)

        params = LayoutParams(DimensionUtils.dpToPxInt(300), LayoutParams.WRAP_CONTENT).apply {
            addRule(BELOW, connectionInfoView.id)
            leftMargin = DimensionUtils.dpToPxInt(16)
        }
        addView(relayInfoView, params)

        params = LayoutParams(DimensionUtils.dpToPxInt(300), LayoutParams.WRAP_CONTENT).apply {
            addRule(BELOW, relayInfoView.id)
            leftMargin = DimensionUtils.dpToPxInt(16)
        }
        addView(decoderInfoView, params)
    }

    private fun startUpdate() {
        // Removing first keeps a repeated show from starting a second, parallel refresh chain.
        // Posting without delay runs the first refresh at once instead of after one interval.
        updateHandler.removeCallbacks(updateRunnable)
        updateHandler.post(updateRunnable)
    }

    private fun stopUpdate() {
        updateHandler.removeCallbacks(updateRunnable)
    }

    private fun toggleTransparency() {
        isTransparent = !isTransparent
        val alpha = if (isTransparent) ALPHA_TRANSPARENT else ALPHA_OPAQUE
        this.alpha = alpha
    }

    private fun toggleVisibility() {
        updateVisibility(!isVisible)
    }

    /**
     * Public entry point for showing and hiding; it sets visibility and starts or stops the
     * refresh loop together, so a hidden panel never keeps polling.
     */
    fun updateVisibility(show: Boolean) {
        isVisible = show
        if (show) {
            visibility = View.VISIBLE
            startUpdate()
        } else {
            visibility = View.GONE
            stopUpdate()
        }
    }

    private fun updateDebugInfo() {
        // A single getDebugInfo result feeds all three sections, so the texts from one refresh
        // come from the same call.
        val debugInfo = DesktopDebugManager.getInstance().getDebugInfo()
        
        // 更新连接信息
        connectionInfoView.text = formatConnectionInfo(debugInfo.connectionInfo)
        
        // 更新中继信息
        relayInfoView.text = formatRelayInfo(debugInfo.relayInfo)
        
        // 更新解码信息
        decoderInfoView.text = formatDecoderInfo(debugInfo.decoderInfo)
    }

    private fun formatConnectionInfo(info: DebugInfo.ConnectionInfo): String {
        return buildString {
            appendLine("📡 连接信息:")
            appendLine("  状态: ${info.status}")
            appendLine("  服务器: ${info.serverAddress}")
            appendLine("  帧率: ${String.format("%.1f", info.frameRate)} fps")
            // bitrate is multiplied by 1000 and printed with one decimal, so 2.5 appears as 2500.0
            // kbps. This format call passes no Locale, so its decimal mark follows the device's
            // default locale.
            appendLine("  码率: ${String.format("%.1f", info.bitrate * 1000)} kbps")
            appendLine("  重连次数: ${info.reconnectCount}")
        }
    }

    private fun formatRelayInfo(info: DebugInfo.RelayInfo): String {
        return buildString {
            appendLine("🔄 中继信息:")
            appendLine("  客户端数量: ${info.clientCount}")
            appendLine("  转发帧率: ${String.format("%.1f", info.forwardFrameRate)} fps")
            appendLine("  端口: ${info.port}")
            if (info.clients.isNotEmpty()) {
                appendLine("  客户端列表:")
                // Lists at most the first three clients; with five clients it prints three
                // address:port lines and then a line counting the remaining 2.
                info.clients.take(3).forEach { client ->
                    appendLine("    - ${client.address}:${client.port}")
                }
                if (info.clients.size > 3) {
                    appendLine("    ... 还有 ${info.clients.size - 3} 个")
                }
            }
        }
    }

    private fun formatDecoderInfo(info: DebugInfo.DecoderInfo): String {
        return buildString {
            appendLine("🎬 解码信息:")
            appendLine("  分辨率: ${info.currentWidth}x${info.currentHeight}")
            appendLine("  当前码率: ${info.currentBitrate} Kbps")
            appendLine("  接收频率: ${info.receiveFrequency} fps")
            // Locale.US fixes the decimal point, so 29.97 is printed as 30.0 on any device.
            appendLine("  解码帧率: ${String.format(Locale.US, "%.1f", info.decodeFrameRate)} fps")
            appendLine("  渲染帧率: ${String.format(Locale.US, "%.1f", info.renderFrameRate)} fps")
            appendLine("  缓存延迟: ${info.cacheDelay} ms")
            appendLine("  解码器: ${info.decoderName}")
            appendLine("  状态: ${info.decoderStatus}")
        }
    }

    /**
     * Stops the loop when the view leaves its window, so the main-thread handler stops posting
     * refreshes for a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopUpdate()
    }
}
