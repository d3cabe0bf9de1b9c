/*
 * Hosts the remote desktop screen: a TextureView that a background MediaCodec decoder renders
 * into, a tools strip, a connecting overlay and, in debug mode, a metrics overlay. Frames arrive
 * through onVideoFrame and go to the decoder; the first one posts a success action and reveals the
 * tools. Touches reach a DesktopTouchController only inside the render area, which is computed
 * once both the surface size and the remote size are known, in either order. User actions are
 * posted as RemoteDesktopAction strings on RxBus, and release() frees the decoder and the metrics
 * thread.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renvivex.libmediacodec.model.AbsPayload;
import com.renvivex.libmediacodec.model.VideoFrame;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.LocalDataHelper;
import com.renvivex.swstclient.module.desktop.R;
import com.renvivex.swstclient.module.desktop.debug.DesktopDebugManager;
import com.renvivex.swstclient.module.desktop.decoder.BackgroundMediaCodecDecoder;
import com.renvivex.swstclient.module.desktop.decoder.DesktopDecoderObserver;
import com.renvivex.swstclient.module.desktop.touch.DesktopTouchController;

import java.lang.reflect.Method;

public class RemoteScreenContainer extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "RemoteScreenContainer";
    private RemoteScreenBtnGroupView toolsView;
    private Button quitButton;
    private TextureView textureView;
    private DesktopTouchController touchHandler;
    private View keyBackView;
    private RemoteDesktopConnectingView connectingView;

    /**
     * Set by the first video frame, so the success action and the tools reveal happen only once.
     */
    private boolean hasFirstFrame;
    /**
     * Remote screen size from setRemoteScreenSize. remotePoint is the local surface size
     * normalized to landscape, with the long side as x.
     */
    private Size remoteSize;
    private Point remotePoint;
    /**
     * The part of the surface actually covered by video, in surface coordinates; onTouch filters
     * touches by it.
     */
    private Rect renderArea = new Rect();
    /**
     * Stops recalculation in onSurfaceTextureAvailable and setRemoteScreenSize.
     * onSurfaceTextureSizeChanged recomputes regardless.
     */
    private boolean renderAreaReady = false;

    private BackgroundMediaCodecDecoder decoder;

    /**
     * Read on the UI thread before posting work to the metrics thread; volatile makes writes
     * visible across threads.
     */
    private volatile boolean debugMode = false;

    // 性能监控
    private HandlerThread metricsThread;
    private Handler metricsHandler;
    
    // 高级调试功能
    private DesktopDebugManager debugManager;
    private DebugInfoOverlayView debugOverlay;
    private boolean overlayAdded = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 确保触摸事件在渲染区域内
        if (renderArea.contains((int) event.getX(), (int) event.getY())) {
            // Touches inside the area go to the controller with keyBackView as the view. Touches
            // outside are dropped but still reported as consumed by returning true.
            touchHandler.onTouch(keyBackView, event);
        }
        return true;
    }

    /**
     * Fits the video into the landscape surface while keeping its aspect ratio. It returns early
     * until both sizes are known.
     */
    private void calculateRenderArea() {
        if (remotePoint == null || remoteSize == null) {
            return;
        }

        double screenRatio = ((double) remotePoint.x) / remotePoint.y;
        double videoRation = ((double) remoteSize.getWidth()) / remoteSize.getHeight();

        // A surface wider than the video gives side bars. Example: surface 2400x1080 (ratio 2.22)
        // with 1920x1080 video (1.78) gives width 1920 and left 240, so the area spans x 240 to
        // 2160 and y 0 to 1080.
        if (screenRatio > videoRation) {
            int realWidth = (int) (remotePoint.y * videoRation);
            int left = remotePoint.x / 2 - realWidth / 2;
            renderArea.set(left, 0, left + realWidth, remotePoint.y);
        } else {
            int realHeight = (int) (remotePoint.x * ((double) remoteSize.getHeight() / remoteSize.getWidth()));
            int top = remotePoint.y / 2 - realHeight / 2;
            renderArea.set(0, top, remotePoint.x, top + realHeight);
        }

        Logger.debug(TAG, "calculate real render area: " + renderArea.toString());
        // The touch controller maps touches using these bounds, so it gets them each time the area
        // is recomputed.
        touchHandler.setDisplayBounds(renderArea);
        renderAreaReady = true;
    }

    public RemoteScreenContainer(Context context) {
        this(context, null);
    }

    public RemoteScreenContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteScreenContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // 读取调试模式状态
        debugMode = LocalDataHelper.readBooleanOrDefault("desktop_debug_mode", false);
        Logger.debug(TAG, "isDebugMode: " + debugMode);
        
        // The metrics thread exists only in debug mode; reportDataReceived checks metricsHandler
        // before posting to it.
        if (debugMode) {
            // 只在调试模式启动这些线程
            metricsThread = new HandlerThread("RemoteScreenMetricsThread");
            metricsThread.start();
            metricsHandler = new Handler(metricsThread.getLooper());
        }
        
        // The decoder must exist before touchHandler, because setZoomView receives the decoder's
        // player.
        initDecoder(context);
        initViews(context);
        touchHandler = new DesktopTouchController(context);
        touchHandler.setZoomView(decoder.getPlayer());
    }

    private void initDecoder(Context context) {
        decoder = new BackgroundMediaCodecDecoder();
        decoder.createPlayer(1, 1);
        decoder.startDecoding(1080, 1920);
        decoder.setPlayerRotation(context.getResources().getColor(R.color.black_33));
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.remote_screen_container_layout, this);
        toolsView = findViewById(R.id.remote_screen_tools_views);
        quitButton = findViewById(R.id.controlled_quit_button);
        updateDebugUi();

        quitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.quit"));
            }
        });
        // Both changes are posted and run in order on the UI thread. The tools end up invisible
        // until the first frame calls showToolsView.
        showToolsView();
        hideToolsView();

        textureView = findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                decoder.setDisplaySurface(surfaceTexture);
                decoder.setDisplaySize(width, height);
                // Storing the long side as x means the render area is always computed for
                // landscape, whatever the surface orientation.
                remotePoint = new Point(Math.max(width, height), Math.min(width, height));
                // Computes only if no area exists yet. If remoteSize is still null,
                // calculateRenderArea returns early and setRemoteScreenSize computes the area
                // later.
                if (!isRenderAreaReady()) calculateRenderArea();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                decoder.setDisplaySize(width, height);
                remotePoint = new Point(Math.max(width, height), Math.min(width, height));
                // Recomputes unconditionally, so a resized surface always gets fresh bounds.
                calculateRenderArea();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false tells the TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        textureView.setOnTouchListener(this);
        keyBackView = findViewById(R.id.remote_screen_key_back);
        toolsView.initOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set by RemoteScreenBtnGroupView becomes the action string.
                RxBus.getInstance().post(new RemoteDesktopAction<>((String) v.getTag()));
            }
        });
        connectingView = findViewById(R.id.remote_screen_connecting_view);
        connectingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.quit"));
                FridayUtil.reportEvent("client_desktop_mirror_cancel");
            }
        });
    }

    /**
     * The visibility change is posted to the tools view's message queue instead of being applied
     * immediately.
     */
    private void hideToolsView() {
        toolsView.post(new Runnable() {
            @Override
            public void run() {
                toolsView.setVisibility(INVISIBLE);
            }
        });
    }

    private void showToolsView() {
        toolsView.post(new Runnable() {
            @Override
            public void run() {
                toolsView.setVisibility(VISIBLE);
            }
        });
    }

    public BackgroundMediaCodecDecoder getBackgroundViEMediaCodecDecoder() {
        return decoder;
    }

    public void hideConnecting() {
        connectingView.setVisibility(GONE);
        toolsView.setItemsEnable(true);
    }

    public void onVideoFrame(AbsPayload payload) {
        if (!hasFirstFrame) {
            RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.success"));
            hasFirstFrame = true;
            showToolsView();
        }

        if (decoder != null) {
            // Payloads must be VideoFrame instances, or this cast throws.
            decoder.pushFrame((VideoFrame) payload);
        }

        // Debug reporting runs for every frame. The data size is sent to the metrics thread, while
        // decoder stats are gathered on the calling thread.
        if (debugMode) {
            reportDataReceived(payload);
            reportDecoderInfo();
        }
    }

    private void applyDebugMode(boolean debugMode) {
        // 通知调试管理器调整调试模式
            if (debugManager != null) {
                if (debugMode) {
                    debugManager.enableDebugMode();
                } else {
                    debugManager.disableDebugMode();
                }
            }
    }

    /**
     * ConnectionInfoProvider is resolved by name on each call, off the calling thread. If the
     * class or its static recordDataReceived(int, long) method is missing, the exception is
     * swallowed and nothing is recorded.
     */
    private void reportDataReceived(final AbsPayload payload) {
        if (debugMode && metricsHandler != null) {
            metricsHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 通过反射调用ConnectionInfoProvider记录接收的数据量
                        Class<?> connectionInfoProviderClass = Class.forName("com.renvivex.swstclient.module.network.ConnectionInfoProvider");
                        Method recordDataMethod = connectionInfoProviderClass.getMethod(
                            "recordDataReceived", int.class, long.class);
                        recordDataMethod.invoke(null, payload.getData().length, System.currentTimeMillis());
                    } catch (Exception e) {
                        // 忽略反射调用的异常
                    }
                }
            });
        }
    }
    
    /**
     * Called from initViews and refreshDebugMode. In debug mode it fetches the debug manager
     * singleton and adds the overlay once; otherwise it only hides an existing overlay.
     */
    private void updateDebugUi() {
        if (debugMode) {
            // 确保初始化调试功能
            debugManager = DesktopDebugManager.Companion.getInstance();

            // 添加调试信息覆盖层
            addDebugOverlay();

            // 显示调试信息
            if (debugOverlay != null) {
                debugOverlay.updateVisibility(true);
            }
        } else {
            // 隐藏调试信息
            if (debugOverlay != null) {
                debugOverlay.updateVisibility(false);
            }
        }

        applyDebugMode(debugMode);
    }

    public void refreshDebugMode() {
        updateDebugUi();
    }
    
    private void addDebugOverlay() {
        // overlayAdded prevents a second overlay on repeated refreshes. resetDebugState clears it,
        // so a refresh after release adds another overlay.
        if (!overlayAdded) {
            // 创建调试信息覆盖层
            debugOverlay = new DebugInfoOverlayView(getContext());
            
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, 
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            
            // 添加到布局中，确保在最上层
            addView(debugOverlay, layoutParams);
            overlayAdded = true;
            
            Logger.debug(TAG, "调试信息View已创建并添加到布局");
        }
    }
    
    /**
     * Copies the decoder's performance snapshot into the debug manager. Exceptions are logged, so
     * a failing stats read does not interrupt frame delivery.
     */
    private void reportDecoderInfo() {
        if (!debugMode) return;

        if (debugManager != null && decoder != null) {
            try {
                DesktopDecoderObserver.DecoderPerformanceInfo perf = decoder.getPerformanceInfo();
                DesktopDebugManager.DebugInfo.DecoderInfo decoderInfo = new DesktopDebugManager.DebugInfo.DecoderInfo(
                    perf.getDecodeFrameRate(),
                    perf.getRenderFrameRate(),
                    perf.getCacheDelay(),
                    perf.getDecoderName(),
                    perf.getDecoderStatus(),
                    perf.getTotalFramesDecoded(),
                    perf.getTotalFramesRendered(),
                    perf.getCurrentWidth(),
                    perf.getCurrentHeight(),
                    perf.getCurrentBitrate(),
                    perf.getReceiveFrequency()
                );
                debugManager.updateDecoderInfo(decoderInfo);
            } catch (Exception e) {
                Logger.errorThrowable(TAG, "更新解码器信息失败", e);
            }
        }
    }

    /**
     * Shows the overlay and disables the tool buttons; hideConnecting reverses both.
     */
    public void showConnecting() {
        connectingView.setVisibility(VISIBLE);
        toolsView.setItemsEnable(false);
    }

    public void setRemoteScreenSize(Size remoteSize) {
        this.remoteSize = remoteSize;
        // If the surface size is already known and no area exists yet, the area is computed now;
        // otherwise the surface callback computes it.
        if (remotePoint != null && !renderAreaReady) {
            calculateRenderArea();
        }
    }

    public void release() {
        // 释放解码器资源
        if (decoder != null) {
            decoder.release();
        }
        
        // 释放线程资源
        if (metricsThread != null) {
            // quitSafely lets already-posted metrics tasks finish. Dropping the handler then stops
            // reportDataReceived from posting more.
            metricsThread.quitSafely();
            metricsThread = null;
            metricsHandler = null;
        }

        // 释放调试资源
        resetDebugState();
    }

    private void resetDebugState() {
        debugManager = null;
        overlayAdded = false;
    }

    private boolean isRenderAreaReady() {
        return renderAreaReady;
    }
}
