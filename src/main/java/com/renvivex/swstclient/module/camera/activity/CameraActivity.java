/*
 * Runs the camera streaming screen. A CameraRecorder draws the preview into a TextureView that is
 * built once the window gains focus, then hands each encoded frame to the app streamer; the result
 * of each send comes back through operationComplete. The record button's tag drives a start/pause
 * toggle, and the first press asks the connect-mode manager to connect. RxBus actions then report
 * connect success, failures, resolution changes, key-frame requests and server exits. Most exit
 * paths go through resetGrabConfig, which records whether the server ended the session and
 * finishes the task, so onDestroy knows whether to post CameraLogic.action_exit before it tears
 * down the recorder, orientation listener and subscriptions.
 */
package com.renvivex.swstclient.module.camera.activity;

import com.renvivex.libscreencamera.base.FrameListener;

import app.device.Refreshable;

import com.renvivex.libscreencamera.base.RenderTarget;
import com.renvivex.libscreencamera.recorders.CameraRecorder;
import com.renvivex.swstclient.module.base.api.connectmode.GrabCallback;

import app.AppContext;

import io.reactivex.functions.Consumer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvivex.libscreencamera.MediaCodecInitException;
import com.renvivex.libscreencamera.base.SurfaceDrawer;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.activity.GrabableBaseActivity;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.component.action.ServerExitAction;
import com.renvivex.swstclient.module.base.component.ObserverLifecycle;
import com.renvivex.swstclient.module.base.component.params.ScreenParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.util.TimeUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.AvSessionCleaner;
import com.renvivex.swstclient.module.camera.R;
import com.renvivex.swstclient.module.camera.helper.CameraLivingStatusHelper;
import com.renvivex.swstclient.module.camera.helper.OrientationListener;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 相机拍摄界面
 *
 */
public class CameraActivity extends GrabableBaseActivity implements View.OnClickListener,
        Chronometer.OnChronometerTickListener,
        Refreshable,
        FrameListener,
        SurfaceDrawer.DrawListener,
        ChannelFutureListener,
        OrientationListener.OrientationCallback,
        GrabCallback,
        ObserverLifecycle
{
    /**
     * Delay before a clarity change is applied; a tap inside this window replaces the pending
     * message, so only the last value reaches setZoom.
     */
    private static final int MESSAGE_DELAY_MS = 300;
    /**
     * Record-button tag values: the tag holds the action the next tap performs, so START is shown
     * while idle or paused and STOP while live.
     */
    private static final int RECORD_STATE_START = 1;
    private static final int RECORD_STATE_STOP = 0;
    private Dialog outOfRangeDialog;
    private CameraLivingStatusHelper livingStatusHelper;
    private CameraRecorder recorder;
    private IConnectModeManager connectModeManager2;
    private ImageView flashlightImageView;
    private ImageView recordControlImageView;
    private TextView clarityTextView;
    private Chronometer timeChronometer;
    private FrameLayout cameraFrameLayout;
    private TextureView previewTextureView;
    private ImageView tipsImageView;
    private ObjectAnimator animation;
    /**
     * True until the first start tap; that tap connects instead of resuming, and stopRecording
     * posts exit events only once this is false.
     */
    private boolean firstRun = true;
    /**
     * Milliseconds shown on the chronometer, advanced one second per tick, so time spent paused is
     * not counted.
     */
    private long elapsedTime;
    private OrientationListener orientationHelper;
    /**
     * Cleared when the recorder cannot be created or when capture stops, so onWindowFocusChanged
     * does not build the preview again.
     */
    private boolean previewEnabled = true;
    /**
     * Set by config data that follows a clarity or resolution change; while it is set, each frame
     * pauses the living helper until that frame's send completes.
     */
    private boolean receivingFrames;
    /**
     * Set on connect success; decides whether stopCapture reports running time or a failure event.
     */
    private boolean connected;
    /**
     * elapsedRealtime at connect success, or 0 when no duration is left to report.
     */
    private long startTime;
    private com.renvivex.swstclient.module.camera.logic.CameraScreenLogic cameraLogic;
    private Handler messageHandler;
    /**
     * Stored by resetGrabConfig; true means the server side ended the session, so stopRecording
     * skips posting CameraLogic.action_exit.
     */
    private boolean isExitFromServer = false;

    public CameraActivity() {
        // The manager is fetched at construction, before onCreate, and the connect, reset and bind
        // calls below all use it.
        connectModeManager2 = AppContext.getConnectModeManager();
    }

    @Override protected boolean shouldInterceptBack() {
        return true;
    }

    @Override protected View getTopBarView() {
        return null;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Chrome OS ignores sensor orientation; on other devices the helper gets the direction
        // only once initRecorder has created it.
        if (DeviceUtils.isChromeOs(this)) {
            return;
        }
        if (livingStatusHelper != null) {
            livingStatusHelper.setDirection(orientation);
        }
    }

    @Override
    public void onBeforeDraw(final RenderTarget task) {
        // Each drawn frame samples the bitrate; the helper exists here because initRecorder
        // creates it right after registering this draw listener.
        livingStatusHelper.sampleBitrate();
    }

    @Override
    protected void resetGrabConfig(boolean isServer) {
        super.resetGrabConfig(isServer);
        // Kept for onDestroy, which finishAndRemoveTask leads to and which passes the flag on to
        // stopCapture.
        this.isExitFromServer = isServer;
        finishAndRemoveTask();
    }

    @NonNull
    @Override
    protected ImageButton createGrabButton() {
        // The grab button comes from the layout and is made visible on a resume or on connect
        // success.
        return findViewById(R.id.grab_screen_button);
    }

    @Override
    protected int getHintFlag() {
        return 2;
    }

    @Override public void onFrameData(byte[] bytes, int width, long timestamp) {
        // Once config data has arrived, each frame pauses the living helper; operationComplete
        // resumes it when the streamer finishes, so frames are paced by the sends.
        if (receivingFrames) {
            livingStatusHelper.pauseIfLiving();
        }
        // This activity is the ChannelFutureListener, so the send result comes back through
        // operationComplete.
        AppContext.getStreamer().sendWithListener(0, bytes, width, this, true);
    }

    @Override public void onConfigData(byte[] bytes, int width, long timestamp) {
        // Marks that the stream has parameters for the current size, which turns on the per-frame
        // pause in onFrameData.
        receivingFrames = true;
        AppContext.getStreamer().sendSpsAndPps(logTag, bytes, width);
    }

    /**
     * 超出时长限制的对话框确认后退出
     */
    @Override
    public void refresh() {
        resetGrabConfig(false);
    }

    @Override
    public void onCancelRequest() {
        // A cancelled request closes the screen as a local exit, so stopRecording may still post
        // CameraLogic.action_exit.
        resetGrabConfig(false);
        FridayUtil.reportEvent("client_camera_cancel_request");
    }

    @Override public void onAfterDraw(final RenderTarget task) {
    }

    /**
     * 每隔一秒更改时间
     */
    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // The count is kept here instead of being read from the chronometer base. Ticks stop while
        // paused, so three ticks, a pause and two more ticks show five seconds.
        elapsedTime += 1000;
        chronometer.setText(TimeUtils.formatDuration(elapsedTime, "time_long_type"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera_flashlight_imageView) {
            toggleFlashlight();
        } else if (v.getId() == R.id.camera_control_imageView) {
            toggleRecording();
        } else if (v.getId() == R.id.camera_cancel_textView) {
            resetGrabConfig(false);
            FridayUtil.reportEvent("client_camera_cancel");
        } else if (v.getId() == R.id.camera_clarity_textView) {
            toggleClarity();
        } else if (v.getId() == R.id.id_camera_preview) {
            // Tapping the preview triggers autofocus; before the recorder exists, or after it has
            // been released, the tap does nothing.
            if (recorder != null) {
                recorder.autoFocus();
            }
        }
    }

    /**
     * Replaces any pending clarity message with one that carries value in arg1, so three quick
     * taps within 300 ms deliver only the last value. The handler is recreated if releaseResources
     * has already cleared it.
     */
    private void sendDelayedMessage(int value) {
        if (messageHandler == null) {
            initMessageHandler();
        }
        messageHandler.removeMessages(273);
        Message message = Message.obtain();
        message.what = 273;
        message.arg1 = value;
        messageHandler.sendMessageDelayed(message, MESSAGE_DELAY_MS);
    }

    private void setFlashlightOff() {
        // The tag is the state toggleFlashlight reads; this path leaves 274 on the icon.
        flashlightImageView.setTag(274);
        flashlightImageView.setImageResource(R.drawable.icon_camera_flashlight_off);
        FridayUtil.reportEvent("client_camera_light_close");
    }

    private void setFlashlightOn() {
        flashlightImageView.setTag(273);
        flashlightImageView.setImageResource(R.drawable.icon_camera_flashlight_on);
        FridayUtil.reportEvent("client_camera_light_open");
    }

    private void startBlinkAnimation() {
        // Alpha goes 1, 0, 1 over each second and repeats until stopBlinkAnimation ends it.
        animation = ObjectAnimator.ofFloat(tipsImageView, "alpha", 1f, 0f, 1f);
        animation.setDuration(1000);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setRepeatMode(ValueAnimator.RESTART);
        animation.start();
    }

    private void showRecordingStarted() {
        // The tag becomes STOP, so the next tap on the button pauses.
        recordControlImageView.setTag(RECORD_STATE_STOP);
        recordControlImageView.setImageResource(R.drawable.icon_camera_record_stop);
        startBlinkAnimation();
        livingStatusHelper.startLiving();
    }

    private void stopBlinkAnimation() {
        // end() is called only on a running animation; the field is null before the first start.
        if (animation != null && animation.isRunning()) {
            animation.end();
        }
    }

    private void showRecordingStopped() {
        stopBlinkAnimation();
        recordControlImageView.setTag(RECORD_STATE_START);
        recordControlImageView.setImageResource(R.drawable.icon_camera_record_start);
        timeChronometer.stop();
        livingStatusHelper.stopLiving();
    }

    private void toggleClarity() {
        // Frames sent before new config data arrives no longer pause the helper, and any pause
        // already in place is lifted.
        receivingFrames = false;
        livingStatusHelper.resumeIfLiving();

        // The tag alternates between 290 and 289, and the old tag is the value sent. From 290, a
        // tap sends 290, sets 289 and shows the HD label; the next tap sends 289 and returns to
        // 290.
        if ((Integer) clarityTextView.getTag() == 290) {
            sendDelayedMessage(290);
            clarityTextView.setTag(289);
            clarityTextView.setText(getString(R.string.camera_hd));
            FridayUtil.reportEventWithParam("client_camera_mode", "clarity_mode", "Smooth");
        } else if ((Integer) clarityTextView.getTag() == 289) {
            sendDelayedMessage(289);
            clarityTextView.setTag(290);
            clarityTextView.setText(getString(R.string.camera_smooth));
            FridayUtil.reportEventWithParam("client_camera_mode", "clarity_mode", "HD");
        }
    }

    private void toggleRecording() {
        // Before the first start, a locked device shows a hint and the tap is ignored; later taps
        // skip this check.
        if (firstRun && DeviceUtils.showLockModeHintIfLocked(this)) {
            return;
        }

        if ((Integer) recordControlImageView.getTag() == RECORD_STATE_START) {
            AvSessionCleaner.closeAvActivity();
            // The first start only connects and leaves the chronometer to the connect-success
            // action; later starts are resumes, so the chronometer and grab button are handled
            // here.
            if (firstRun) {
                connectModeManager2.connect(this, false);
                firstRun = false;
                clarityTextView.setVisibility(View.VISIBLE);
                tipsImageView.setVisibility(View.VISIBLE);
                FridayUtil.reportFirstUseFunction("camera");
                FridayUtil.reportEvent("client_camera_start");
            } else {
                timeChronometer.start();
                findViewById(R.id.grab_screen_button).setVisibility(View.VISIBLE);
            }

            // Both paths end in the live state with a STOP tag.
            showRecordingStarted();
        } else if ((Integer) recordControlImageView.getTag() == RECORD_STATE_STOP) {
            showRecordingStopped();
            FridayUtil.reportEvent("client_camera_pause");
        }
    }

    private void toggleFlashlight() {
        if (recorder == null) {
            return;
        }

        // The mode passed is the current tag, and then the icon and tag flip: a tap while tagged
        // 273 passes 273 and switches to 274.
        if ((Integer) flashlightImageView.getTag() == 273) {
            // 关闭闪光灯
            recorder.setFlashMode(273);
            setFlashlightOff();
        } else if ((Integer) flashlightImageView.getTag() == 274) {
            // 开启闪光灯
            recorder.setFlashMode(274);
            setFlashlightOn();
        }
    }

    private void initPreviewView() {
        // The preview is created in code and given the preview id so onClick can recognise it.
        previewTextureView = new TextureView(this);
        previewTextureView.setOnClickListener(this);
        previewTextureView.setId(R.id.id_camera_preview);

        initRecorder();

        // Inserted at index 0 so the layout's controls stay above it; -1 is MATCH_PARENT for both
        // sides.
        cameraFrameLayout.addView(previewTextureView, 0, new FrameLayout.LayoutParams(-1, -1));
    }

    private void initRecorder() {
        try {
            // Built with 289 and a 1920 by 1080 size; if MediaCodec setup fails, the preview is
            // disabled and the task is finished.
            recorder = new CameraRecorder(this, 289,
                    1920,
                    1080
                    );
        } catch (MediaCodecInitException ex) {
            ex.printStackTrace();
            previewEnabled = false;
            resetGrabConfig(false);
            // Returning here leaves recorder and livingStatusHelper null, which is why several
            // callers check them for null.
            return;
        }
        recorder.addListener(this);
        recorder.setDrawListener(this);
        // The recorder receives the texture's surface events as its SurfaceTextureListener.
        previewTextureView.setSurfaceTextureListener(recorder);

        // The helper wraps this recorder, and the start, pause, zoom and key-frame requests all go
        // through it.
        livingStatusHelper = new CameraLivingStatusHelper(recorder);
    }

    private void initMessageHandler() {
        // Bound to the main looper, so setZoom runs on the UI thread whichever thread posted the
        // message.
        messageHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(final Message msg) {
                if (msg.what == 273) {
                    livingStatusHelper.setZoom(msg.arg1);
                }
            }
        };
    }

    private void initOrientationHelper() {
        // Seeded with the current display rotation; listening starts only when the device has an
        // orientation sensor.
        orientationHelper = new OrientationListener(this, getWindowManager().getDefaultDisplay().getRotation());
        if (orientationHelper.hasSensor()) {
            orientationHelper.startListening();
        }
    }

    private void initViews() {
        cameraFrameLayout = (FrameLayout) findViewById(R.id.camera_activity_frameLayout);
        flashlightImageView = (ImageView) findViewById(R.id.camera_flashlight_imageView);
        recordControlImageView = (ImageView) findViewById(R.id.camera_control_imageView);
        tipsImageView = (ImageView) findViewById(R.id.camera_tips_imageView);

        findViewById(R.id.camera_cancel_textView).setOnClickListener(this);
        clarityTextView = (TextView) findViewById(R.id.camera_clarity_textView);
        timeChronometer = (Chronometer) findViewById(R.id.camera_time_chronometer);
        // The clarity control stays hidden until the first start tap shows it.
        clarityTextView.setVisibility(View.GONE);
        flashlightImageView.setOnClickListener(this);
        // On Chrome OS the flashlight button keeps its space but is hidden.
        flashlightImageView.setVisibility(DeviceUtils.isChromeOs(this) ? ImageView.INVISIBLE : ImageView.VISIBLE);
        recordControlImageView.setOnClickListener(this);
        clarityTextView.setOnClickListener(this);
        timeChronometer.setOnChronometerTickListener(this);

        // The initial tags must be set before any tap, because the toggle methods unbox them as
        // Integer.
        clarityTextView.setTag(290);
        clarityTextView.setText(getString(R.string.camera_smooth));

        recordControlImageView.setTag(RECORD_STATE_START);
        recordControlImageView.setImageResource(R.drawable.icon_camera_record_start);
        timeChronometer.setText(TimeUtils.formatDuration(elapsedTime, "time_long_type"));

        // 刚进入画面时闪光灯默认打开
        setFlashlightOn();
        FridayUtil.reportEventWithParam("client_camera_mode", "clarity_mode", "HD");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppContext.getInstance().getConfig().setEnabled(false);
        setContentView(R.layout.activity_camera);

        initViews();
        initOrientationHelper();

        cameraLogic = new com.renvivex.swstclient.module.camera.logic.CameraScreenLogic();

        // 初始化对话框
        outOfRangeDialog = AppContext.getViewHelper().createConfirmDialog(this, this);

        // Registered only after initOrientationHelper has created the helper.
        orientationHelper.addCallback(this);
        initMessageHandler();

        // Registers this activity as the manager's current one; onDestroy clears it.
        connectModeManager2.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        connectModeManager2.setActivity(null);

        Logger.debug(logTag, "onDestroy isExitFromServer: " + isExitFromServer);
        // 停止抓屏，同时是否通知server端决定于isExitFromServer的值
        stopCapture(isExitFromServer);

        // Release is deferred by 500 ms through the handler, and clearing the handler is the last
        // step of that release.
        messageHandler.postDelayed(this::releaseResources, 500);
    }

    private void stopCapture(boolean exitFromServer) {
        // Stops a later focus change from rebuilding the preview.
        previewEnabled = false;

        resetConnectMode();

        if (messageHandler != null) {
            messageHandler.removeMessages(273);
        }
        // 停止录制
        stopRecording(exitFromServer);
        // Sessions that connected report their duration; sessions that never connected count as
        // failures.
        if (connected) {
            reportRunningTime();
        } else {
            FridayUtil.reportEvent("client_camera_failure");
        }
    }

    @Override public void onError(int errorCode, String errorStr) {
        // Code 10 shows the camera permission tip and ends as a server-side exit, so no
        // CameraLogic.action_exit is posted; other codes are only logged. Every error reports a
        // failure and any pending running time.
        if (errorCode == 10) {
            ToastUtil.showShortToastText(this, getString(R.string.camera_permission_tips));
            resetGrabConfig(true);
        } else {
            Logger.error(logTag, errorStr);
        }

        FridayUtil.reportEvent("client_camera_failure");
        reportRunningTime();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Foreground changes are forwarded only where rotation is enabled, which excludes Chrome
        // OS, and only once the recorder exists.
        if (livingStatusHelper != null && isRotationEnabled()) {
            livingStatusHelper.onForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The frame behind the preview turns black while the screen is not visible.
        cameraFrameLayout.setBackgroundColor(Color.BLACK);

        if (livingStatusHelper != null && isRotationEnabled()) {
            livingStatusHelper.onBackground();
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Builds the preview on focus gain only while no recorder exists and preview is enabled. A
        // failed init or a stopped capture clears the flag, so the build is not retried.
        if (recorder == null && previewEnabled) {
            initPreviewView();
        }
    }
    @Override
    public void onSkipDraw() {
        // Dropped draws are counted by the living helper.
        livingStatusHelper.sampleDrop();
    }

    @Override
    protected void handleBackIntercepted() {
        // Back cancels the same way as the cancel button and finishes without a server-side exit.
        resetGrabConfig(false);
        FridayUtil.reportEvent("client_camera_cancel");
    }

    public void onEnterGrab() {
        // Entering grab mode ends this screen as a server-side exit, so no exit action is posted.
        resetGrabConfig(true);
    }

    @Override
    public void onRequestDeny() {
        resetGrabConfig(false);
    }

    @Override
    public void registerObserver() {
        super.registerObserver();

        // Connect success starts the chronometer and records the start time used by
        // reportRunningTime. It shows the grab button with its hint only when no grab is active or
        // pending.
        Disposable connectDisposable = RxBus.observableOfActions(ActionMessage.class,
                "CameraLogic.action_connect_success")
                        .subscribe(new Consumer<ActionMessage>() {

                            @Override
                            public void accept(final ActionMessage message) throws Exception {
                                connectModeManager2.bindActivity(CameraActivity.this);
                                timeChronometer.start();
                                if (!connectModeManager2.isGrabbing() && !connectModeManager2.isPending()) {
                                    final View view = findViewById(R.id.grab_screen_button);
                                    view.setVisibility(View.VISIBLE);
                                    // The hint is posted to the view so it runs after the button
                                    // has been made visible.
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showHint();
                                        }
                                    });
                                }
                                livingStatusHelper.onConnected();
                                connected = true;
                                startTime = SystemClock.elapsedRealtime();
                            }
                        });
        disposables.add(connectDisposable);

        Disposable connectFailDisposable = RxBus.observableOfActions(ActionMessage.class,
                "CameraLogic.action_connect_failed")
                        .subscribe(new Consumer<ActionMessage>() {

                            @Override
                            public void accept(final ActionMessage message) throws Exception {
                                // Each CameraLogic result first binds this activity to the manager
                                // again, then reacts.
                                connectModeManager2.bindActivity(CameraActivity.this);
                                ToastUtil.showShortToastText(CameraActivity.this, getString(R.string.camera_play_error));
                            }
                        });
        disposables.add(connectFailDisposable);

        Disposable responseFailDisposable = RxBus.observableOfActions(ActionMessage.class,
                "CameraLogic.action_response_failure")
                        .subscribe(new Consumer<ActionMessage>() {
                            @Override
                            public void accept(ActionMessage action) throws Exception {
                                connectModeManager2.bindActivity(CameraActivity.this);
                                AppContext.getViewHelper().showSimpleDialog(CameraActivity.this,
                                        action.getArg2(), null);
                            }
                        });
        disposables.add(responseFailDisposable);

        Disposable responseDisposable = RxBus.observableOfActions(ActionMessage.class,
                "CameraLogic.action_response_out_of_range")
                        .subscribe(new Consumer<ActionMessage>() {

                            @Override
                            public void accept(final ActionMessage action) throws Exception {
                                connectModeManager2.bindActivity(CameraActivity.this);
                                // The same dialog from onCreate is shown for every out-of-range
                                // response.
                                outOfRangeDialog.show();
                            }

                        });
        disposables.add(responseDisposable);

        Disposable changeResolutionDisposable = RxBus.observableOfActions(ServerExitAction.class,
                "BaseVideoStreamLogic.action_change_resolution")
                        .subscribe(RxBus.wrapConsumer(new Consumer<ServerExitAction<ScreenParams>>() {

                            @Override
                            public void accept(final ServerExitAction<ScreenParams> action) throws Exception {
                                // As with a clarity change, a new resolution clears the
                                // frame-pause state until fresh config data arrives.
                                receivingFrames = false;
                                livingStatusHelper.resumeIfLiving();
                                // 更新反馈的屏幕尺寸
                                livingStatusHelper.setVideoSize(action.getParams().getScreenWidth(), action.getParams().getScreenHeight());
                            }

                        }));
        disposables.add(changeResolutionDisposable);

        Disposable serverExitDisposable = RxBus.observableOfActions(ServerExitAction.class,
                "BaseVideoStreamLogic.action_server_exit")
                        .subscribe(new Consumer<ServerExitAction>() {

                            @Override
                            public void accept(final ServerExitAction action) throws Exception {
                                // arg1 2 asks through the race_screen dialog before closing, 1
                                // closes at once, and any other value shows a transmit failure
                                // toast first; all three close as server-side exits.
                                if (action.getArg1() == 2) {
                                    AppContext.getViewHelper().showResourceDialog(CameraActivity.this, R.string.race_screen, new Runnable() {
                                        @Override
                                        public void run() {
                                            resetGrabConfig(true);
                                        }
                                    });
                                } else if (action.getArg1() == 1) {
                                    resetGrabConfig(true);
                                } else {
                                    ToastUtil.showShortToastText(CameraActivity.this, getString(R.string.transmit_failed));
                                    resetGrabConfig(true);
                                }
                            }
                        });
        disposables.add(serverExitDisposable);

        Disposable cameraExitDisposable = RxBus.observableOfActions(ActionMessage.class,
                "CameraLogic.action_server_exit")
                        .subscribe(new Consumer<ActionMessage>() {

                            @Override
                            public void accept(final ActionMessage action) throws Exception {
                                connectModeManager2.bindActivity(CameraActivity.this);
                                ToastUtil.showShortToastText(CameraActivity.this, getString(R.string.camera_play_error));
                            }
                        });
        disposables.add(cameraExitDisposable);

        Disposable cameraDenyDisposable = RxBus.observableOfActions(ActionMessage.class,
                "CameraLogic.action_server_deny")
                        .subscribe(new Consumer<ActionMessage>() {

                            @Override
                            public void accept(final ActionMessage action) throws Exception {
                                connectModeManager2.bindActivity(CameraActivity.this);
                                connectModeManager2.setRefused(CameraActivity.this, false);
                            }
                        });
        disposables.add(cameraDenyDisposable);

        Disposable syncKeyFrameRate = RxBus.observableOfActions(ServerExitAction.class,
                "BaseVideoStreamLogic.action_server_sync_key_frame")
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(action -> requestKeyFrame(action));

        disposables.add(syncKeyFrameRate);
    }

    private void requestKeyFrame(ServerExitAction action) throws Exception {
        livingStatusHelper.requestKeyFrame();
    }

    @Override
    public void removeObserver() {
        disposables.clear();
    }

    @Override public void operationComplete(final ChannelFuture f) throws Exception {
        // On a failed send the recorder restarts drawing on the UI thread. In every case the
        // living helper is resumed, which ends the pause that onFrameData applied.
        if (f != null) {
            if (!f.isSuccess()) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (recorder != null) {
                            recorder.restartDrawing();
                        }
                    }
                });
            }
        }

        if (livingStatusHelper != null) {
            livingStatusHelper.resumeIfLiving();
        }
    }

    @Override
    protected void leaveConnectMode() {
        super.leaveConnectMode();
        Logger.debug(logTag, "onCommandLinkReconnection: " + livingStatusHelper.getLocalStatus());
        // When connect mode is left, the camera logic reconnects unless the local status is
        // Stopped.
        if (livingStatusHelper.getLocalStatus() != CameraLivingStatusHelper.LocalStatus.Stopped) {
            cameraLogic.reconnect();
        }
    }

    final private boolean isRotationEnabled() {
        // Rotation handling is off on Chrome OS; every other device returns true.
        if (DeviceUtils.isChromeOs(this)) {
            return false;
        }
        return true;
    }

    private void releaseOrientationHelper() {
        if (orientationHelper != null) {
            // Removes the callback, then pauses and stops listening, in that order; the field is
            // nulled even when it was already null.
            orientationHelper.removeCallback(this);
            orientationHelper.pauseListening();
            orientationHelper.stopListening();
        }
        orientationHelper = null;

        DeviceUtils.resetInputMethodManager();
    }

    private void stopRecording(boolean exitFromServer) {
        // Exit events are posted only if a connection was ever requested, and
        // CameraLogic.action_exit is skipped when the server ended the session.
        if (!firstRun) {
            RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_reduce_window_num"));
            if (!exitFromServer) {
                RxBus.getInstance().post(new ActionMessage("CameraLogic.action_exit"));
            }
        }

        if (livingStatusHelper != null) {
            livingStatusHelper.onClose();
        }

        timeChronometer.stop();

        // Stops and drops the recorder, so the null checks in onClick, toggleFlashlight and
        // onWindowFocusChanged see it as gone.
        if (recorder != null) {
            recorder.stopCapture();
            recorder = null;
        }

        releaseOrientationHelper();
    }

    private void resetConnectMode() {
        connectModeManager2.reset();
    }


    private void releaseResources() {
        // Runs from the delayed post in onDestroy; afterwards cameraLogic and messageHandler are
        // null.
        removeObserver();
        cameraLogic.removeObserver();
        cameraLogic = null;
        messageHandler = null;
    }

    private void reportRunningTime() {
        // startTime 0 means not connected or already reported; resetting it means an onError
        // followed by onDestroy reports the duration once.
        if (startTime != 0) {
            FridayUtil.reportDuration("client_camera_running_time", startTime);
            startTime = 0;
        }
    }
}
