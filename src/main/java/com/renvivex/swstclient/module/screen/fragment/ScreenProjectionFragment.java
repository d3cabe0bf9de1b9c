/*
 * Runs the client side of screen mirroring: it obtains a MediaProjection through ScreenHelper,
 * first asking for the record-audio permission on API 29+ outside ChromeOS, and hands the
 * projection to ScreenMirrorPresenter. It also posts start, exit and window-count actions on RxBus
 * and reacts to RxBus events for resolution, encode, bitrate, deny, out-of-range and exit. The
 * usual order is onStateChanged, then optional permission, then startScreenProjection, then
 * onProjectionAvailable, which posts action_start or, when startPending, starts the record service
 * directly. action_response_success then sets mIsMirroring. Several flags (mIsScreenServiceStart,
 * mIsMirroring, startPending, askScreenPending) and the encode size are shared across these
 * callbacks, and stopScreenProjection resets them.
 */
package com.renvivex.swstclient.module.screen.fragment;

import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvivex.swstclient.module.base.api.connectmode.GrabCallback;

import app.screen.ScreenMirrorPresenter;

import com.talretec.libdatastore.LocalDataManager;
import com.renvivex.easiair.protocol.screen.MirrorStartStatisticsMessage;
import com.renvivex.libscreencamera.utils.LogDispatcher;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
import com.renvivex.swstclient.module.base.component.action.ServerExitAction;
import com.renvivex.swstclient.module.base.component.params.ScreenParams;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.model.ObjectCache;
import com.renvivex.swstclient.module.base.util.AvSessionCleaner;
import com.renvivex.swstclient.module.base.util.AppConstants.ClarityOption;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.LocalDataHelper;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.module.screen.MirrorRecorder;
import com.renvivex.swstclient.module.screen.R;
import com.renvivex.swstclient.module.screen.ScreenRecordService;
import com.renvivex.swstclient.module.screen.ScreenRecordServiceNormal;
import com.renvivex.swstclient.module.screen.helper.ScreenHelper;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import app.AppContext;

/**
 * Fragment that is the listener for the mirror presenter, log dispatcher, connect-mode permission
 * callbacks and ScreenHelper projection results, so all of those callbacks land in this one object
 * and share its flags.
 */
public class ScreenProjectionFragment extends BaseFragment implements ScreenMirrorPresenter.MirrorListener,
        LogDispatcher.LogListener, GrabCallback, ScreenHelper.ProjectionListener {

    private static final int requestCode = 17;

    /**
     * Registered as a field initializer so the launcher exists before the fragment is started,
     * which the Activity Result API requires; the boolean result goes to handlePermissionResult.
     */
    private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> handlePermissionResult(granted));

    /**
     * Bundle key under which mReceiverType survives recreation; read back in onActivityCreated.
     */
    private static final String receiverTypeKey = "receiver_type";

    /**
     * Holds the screen width seen last rather than an orientation constant; a changed width after
     * a configuration broadcast is taken as a rotation.
     */
    private int orientation;

    private Activity mActivity;

    private View rootView;

    /**
     * Changed only through setReceiverType, which ignores type 0 and protocol version 0, so the
     * previous value is kept in those cases.
     */
    private int mReceiverType;

    /**
     * Out-of-range dialog, built when the receiver type arrives or on restore, and shown when the
     * receiver answers out of range; resetFragment dismisses it.
     */
    private Dialog permissionDialog;

    /**
     * Kept together with its callback so releaseMediaProjection can unregister the callback before
     * dropping the reference.
     */
    private MediaProjection mediaProjection;

    private MediaProjection.Callback mediaProjectionCallback;

    /**
     * True from action_response_success until stopScreenProjection or cancelProjectionAuthority;
     * with mIsScreenServiceStart it decides whether back is consumed.
     */
    private boolean mIsMirroring = false;

    /**
     * Encode width and height; both stay 0 until applyEncodeParams or changeResolution runs, and
     * startScreenService does nothing while width is 0.
     */
    private int width;

    private int height;

    /**
     * -1 marks "not yet chosen"; getBitrateFactor then derives it from the stored clarity option
     * and caches it here.
     */
    private float bitrateFactor = -1;

    private IConnectModeManager connectModeManager = AppContext.getConnectModeManager();

    /**
     * Set once RECORD_AUDIO is granted; passed to the record params and to the action_start
     * message.
     */
    private boolean audioCaptureSupported = false;

    /**
     * True from the moment a MediaProjection is granted in onProjectionAvailable; it guards
     * onStateChanged, onAskScreenAction and the orientation receiver, and every stop, deny or
     * failure path clears it.
     */
    private boolean mIsScreenServiceStart = false;

    /**
     * True between onStop and onStart; a server exit with reason 2 shows its message dialog only
     * while this is false.
     */
    private boolean stopped = false;

    /**
     * Uptime captured when the projection is granted; stopScreenProjection reports the running
     * time from it.
     */
    private long startTime = 0;

    /**
     * Set when the connection succeeds before any projection exists; onProjectionAvailable then
     * starts the record service directly instead of posting a new action_start.
     */
    private boolean startPending = false;

    private ScreenPreviewFragment previewFragment;

    private ScreenMirrorPresenter mirrorController;

    /**
     * Set when the receiver asks for the screen; makes the next action_start carry start type 1
     * and skip connectModeManager.start, and is cleared by onStateChanged(false).
     */
    private boolean askScreenPending;

    /**
     * The projection request is made whatever the answer; a grant only adds audio capture, a
     * denial mirrors without audio.
     */
    private void handlePermissionResult(Boolean granted) {
        Logger.debug(tag, "requestPermission result: " + granted);
        startScreenProjection();
        if (granted) {
            audioCaptureSupported = true;
        }
    }

    /**
     * Listens for configuration changes and pushes the new screen size to the presenter, but only
     * while the service runs and the width really changed. Example: 1080 wide in portrait becoming
     * 2340 in landscape triggers setResolution(2340, height) and stores 2340.
     */
    private BroadcastReceiver orientationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (orientation != DeviceUtils.getScreenWidth() && mIsScreenServiceStart) {
                Logger.debug(tag, "change screen orientation.");
                mirrorController.setResolution(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
                orientation = DeviceUtils.getScreenWidth();
            }
        }
    };

    /**
     * On recreation (savedInstanceState present) the presenter is asked to resume once it has been
     * built by initMirrorView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.screen_mirror_layout, container, false);
        initMirrorView();
        if (savedInstanceState != null) {
            mirrorController.resumeIfAllowed();
        }
        Logger.debug(tag, "onCreateView");
        return rootView;
    }

    /**
     * Builds the presenter on the inflated mirror view and hooks this fragment into the child
     * preview fragment; the callback is set only when the preview fragment is found in the layout.
     */
    private void initMirrorView() {
        mirrorController = new ScreenMirrorPresenter(rootView.findViewById(R.id.screen_mirroring_view));
        mirrorController.setListener(this);
        mirrorController.showControls();

        previewFragment = (ScreenPreviewFragment) getChildFragmentManager().findFragmentById(R.id.fragment_screen_preview);

        if (previewFragment != null) {
            previewFragment.setCallback(this);
        }
    }

    /**
     * Passes false so stopScreenProjection also posts action_exit, ending the session when the
     * fragment goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScreenProjection(false);
    }

    /**
     * Removes the log listener and the configuration receiver that onActivityCreated registered,
     * keeping registration and removal paired per view.
     */
    @Override
    public void onDestroyView() {
        LogDispatcher.removeListener(this);
        mActivity.unregisterReceiver(orientationReceiver);
        super.onDestroyView();
    }

    /**
     * mActivity is only assigned here, so code that uses it must run after this callback. On
     * restore the receiver type is read back and the out-of-range dialog rebuilt, since dialogs
     * are not kept in the saved state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        if (savedInstanceState != null) {
            setReceiverType(savedInstanceState.getInt(receiverTypeKey));
            permissionDialog = AppContext.getDialogProvider().createOutOfRangeDialog(getActivity(), null);
        }
        registerOrientationReceiver();
    }

    /**
     * Only the receiver type is saved; the projection and flags start over after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(receiverTypeKey, mReceiverType);
        super.onSaveInstanceState(outState);
    }

    /**
     * The permission listener is set again on every start so connect-mode callbacks reach this
     * instance.
     */
    @Override
    public void onStart() {
        super.onStart();
        connectModeManager.setPermissionListener(this);
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Subscribes to every RxBus action this screen handles; each Disposable goes into the base
     * fragment's disposables collection.
     */
    @Override
    public void registerObserver() {
        super.registerObserver();

        // 分辨率改变
        Disposable changeResolutionDisposable = RxBus
                .observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_change_resolution")
                .subscribe(RxBus.wrapConsumer(new Consumer<ServerExitAction<ScreenParams>>() {
                    @Override
                    public void accept(ServerExitAction<ScreenParams> serverExitAction) throws Exception {
                        // Stores the new size and passes it with the current bitrate factor to the
                        // presenter as crop parameters.
                        changeResolution(serverExitAction.getParams().getScreenWidth(), serverExitAction
                                .getParams().getScreenHeight());
                    }
                }));
        disposables.add(changeResolutionDisposable);

        // 编码参数改变
        Disposable changeEncodeParamsDisposable = RxBus
                .observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_change_encode_parameters")
                .subscribe(RxBus.wrapConsumer(new Consumer<ServerExitAction<ScreenParams>>() {
                    @Override
                    public void accept(ServerExitAction<ScreenParams> serverExitAction) throws Exception {
                        // 调整编码参数
                        if (serverExitAction.getParams().isResolutionChange()) {
                            changeResolution(serverExitAction.getParams().getScreenWidth(),
                                    serverExitAction.getParams().getScreenHeight());
                        } else {
                            applyEncodeParams(serverExitAction.getParams());
                        }
                    }
                }));
        disposables.add(changeEncodeParamsDisposable);

        // 退出投屏
        Disposable serverExitDisposable = RxBus
                .observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_server_exit")
                .subscribe(new Consumer<ServerExitAction>() {
            @Override
            public void accept(ServerExitAction action) throws Exception {
                // A negative reason posts action_exit itself and offers a retry dialog; reason 2
                // shows the race-screen message when the fragment is visible. Either way the
                // teardown uses fromServer true, so stopScreenProjection adds no second
                // action_exit.
                connectModeManager.release(mActivity);
                int reason = action.getArg1();
                if (reason < 0) {
                    RxBus.getInstance().post(new ScreenAction("ScreenProjectionLogic.action_exit"));
                    showTransmitFailedDialog();
                } else if (reason == 2 && !stopped) {
                    AppContext.getDialogProvider().showMessageDialog(getActivity(), R.string.race_screen, null);
                }
                stopScreenProjection(true);
            }
        });
        disposables.add(serverExitDisposable);

        // ScreenProjectionLogic.action_connect_success
        Disposable connectSuccessDisposable = RxBus
                .observableOfActions(ScreenAction.class, "ScreenProjectionLogic.action_connect_success")
                .subscribe(new Consumer<ScreenAction>() {
            @Override
            public void accept(ScreenAction action) throws Exception {
                // Only start type 1, the value onProjectionAvailable sends when a receiver request
                // was pending, starts the record service here.
                if (action.getStartType() == 1) {
                    startScreenServiceIfReady();
                }
            }
        });
        disposables.add(connectSuccessDisposable);

        // ScreenProjectionLogic.action_connect_failed
        Disposable connectFailedDisposable = RxBus
                .observableOfActions(ScreenAction.class, "ScreenProjectionLogic.action_connect_failed")
                .subscribe(new Consumer<ScreenAction>() {
            @Override
            public void accept(ScreenAction action) throws Exception {
                // Reports the failure and stops the session, then clicks the mirror button on the
                // presenter.
                showMirrorFailure();
                mirrorController.clickMirrorButton();
            }
        });
        disposables.add(connectFailedDisposable);

        // 投屏成功
        Disposable mProjectionDisposable = RxBus
                .observableOfActions(ScreenAction.class, "ScreenProjectionLogic.action_start_success")
                .subscribe(new Consumer<ScreenAction>() {
            @Override
            public void accept(ScreenAction action) throws Exception {
                resumeMirror();

                // The start time is stored only if absent, so a later success in the same session
                // keeps the first time; onScreenStartFailure removes it.
                Object timeMill = ObjectCache.getInstance().getStrong("client_push_screen_running_time");
                if (timeMill == null) {
                    ObjectCache.getInstance().putStrong("client_push_screen_running_time", SystemClock.elapsedRealtime());
                }
            }
        });
        disposables.add(mProjectionDisposable);

        // 接收方返回投屏指令数据
        Disposable projectionResponseDisposable = RxBus
                .observableOfActions(ScreenAction.class, "ScreenProjectionLogic.action_response_success")
                .subscribe(new Consumer<ScreenAction>() {
            @Override
            public void accept(ScreenAction action) throws Exception {
                // The receiver accepted the stream: the connect mode is released, the presenter
                // view is reset with its controls hidden, and the mirroring flag is set.
                connectModeManager.release(mActivity);
                mirrorController.resetView();
                mirrorController.hideControls();
                mIsMirroring = true;
            }
        });
        disposables.add(projectionResponseDisposable);

        Disposable projectionResponseFailureDisposable = RxBus
                .observableOfActions(ScreenAction.class, "ScreenProjectionLogic.action_response_failure")
                .subscribe(new Consumer<ScreenAction>() {
            @Override
            public void accept(ScreenAction action) throws Exception {
                // The receiver's reason is passed as the toast text; showMirrorFailure casts the
                // first argument to String.
                showMirrorFailure(action.getReason());
            }
        });
        disposables.add(projectionResponseFailureDisposable);

        Disposable projectionResponseOutOfRangeDisposable = RxBus
                .observableOfActions(ScreenAction.class, "ScreenProjectionLogic.action_response_out_of_range")
                .subscribe(new Consumer<ScreenAction>() {
            @Override
            public void accept(ScreenAction action) throws Exception {
                // On ChromeOS the app window is restored first; then the session is marked not
                // started, the out-of-range dialog is shown and the start is treated as failed.
                if (DeviceUtils.isChromeOs(mActivity)) {
                    AppContext.getAppService().restoreWindow();
                }
                mIsScreenServiceStart = false;
                connectModeManager.release(mActivity);
                permissionDialog.show();
                onScreenStartFailure();
            }
        });
        disposables.add(projectionResponseOutOfRangeDisposable);

        Disposable projectionResponseDenyDisposable = RxBus
                .observableOfActions(ScreenAction.class, "ScreenProjectionLogic.action_server_deny")
                .subscribe(new Consumer<ScreenAction>() {
            @Override
            public void accept(ScreenAction action) throws Exception {
                // Like out-of-range but without the failure teardown: the flag is cleared, the
                // connect mode released and the denied message shown.
                if (DeviceUtils.isChromeOs(mActivity)) {
                    AppContext.getAppService().restoreWindow();
                }
                mIsScreenServiceStart = false;
                connectModeManager.release(mActivity);
                connectModeManager.showDenied(getActivity(), false);
            }
        });
        disposables.add(projectionResponseDenyDisposable);

        // action_server_not_active
        Disposable projectionResponseNotActiveDisposable = RxBus
                .observableOfActions(ScreenAction.class, "ScreenProjectionLogic.action_server_not_active")
                .subscribe(this::onServerNotActive);
        disposables.add(projectionResponseNotActiveDisposable);

        // 更改比特率
        Disposable changeBitrateDisposable = RxBus
                .observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_change_bitrate")
                .subscribe(this::handleChangeBitrate);
        disposables.add(changeBitrateDisposable);

        Disposable changeBitrateBpsDisposable = RxBus
                .observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_change_bitrate_bps")
                .subscribe(this::handleChangeBitrateBps);
        disposables.add(changeBitrateBpsDisposable);

        Disposable changeDropFrameDisposable = RxBus
                .observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_change_drop_frame_ms")
                .subscribe(this::handleDropFrameMs);
        disposables.add(changeDropFrameDisposable);

        // One subscription for four ConnectServerLogic actions, split by action name in the switch
        // below.
        Disposable connectServerDisposable = RxBus.observableOfActions(ActionEvent.class,
                "ConnectServerLogic.action_get_receiver_type", "ConnectServerLogic.action_grab_screen_report",
                "ConnectServerLogic.action_server_notify_window_num", "ConnectServerLogic.action_connect_complete")
                .subscribe(new Consumer<ActionEvent>() {
            @Override
            public void accept(ActionEvent action) throws Exception {
                String actionName = action.getAction();
                switch (actionName) {
                    case "ConnectServerLogic.action_get_receiver_type": { // 接收方设备类型
                        setReceiverType(action.getArg1());
                        // The max-screen count arrives as an Integer in getObj, and the
                        // out-of-range dialog is rebuilt for the current activity each time.
                        AppContext.getDeviceManager().setMaxScreens((Integer) action.getObj());
                        permissionDialog = AppContext.getDialogProvider().createOutOfRangeDialog(getActivity(), null);
                        break;
                    }
                    case "ConnectServerLogic.action_grab_screen_report": { // 是否支持抓屏
                        mirrorController.setAudioEnabled((boolean) action.getObj());
                        break;
                    }
                    case "ConnectServerLogic.action_server_notify_window_num": { // 显示窗口数量
                        updateWindowCount(action.getArg1());
                        break;
                    }
                    case "ConnectServerLogic.action_connect_complete":
                        // Payloads that are not a Boolean are ignored; only true counts as a
                        // reconnect of the command link.
                        if (!(action.getObj() instanceof Boolean)) {
                            break;
                        }
                        if ((Boolean) action.getObj()) {
                            onCommandLinkReconnected();
                        }
                        break;
                }
            }
        });
        disposables.add(connectServerDisposable);

        // throttleFirst lets through the first sync event in each 500 ms window. Events at 0, 200
        // and 600 ms give handler calls at 0 and 600 only.
        Disposable syncKeyWithRecordDisposable = RxBus
                .observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_server_sync_key_frame")
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(this::handleSyncKeyFrame);
        disposables.add(syncKeyWithRecordDisposable);

        // 收到投屏请求
        Disposable clientAskScreenDisposable = RxBus
                .observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_server_ask_screen")
                .subscribe(new Consumer<ServerExitAction>() {
            @Override
            public void accept(ServerExitAction action) throws Exception {
                onAskScreenAction();
            }
        });
        disposables.add(clientAskScreenDisposable);

        Disposable autoStartProjectionDisposable = RxBus
                .observableOfActions(ServerExitAction.class, "ScreenProjectionLogic.action_auto_start_screen_projection")
                .subscribe(this::handleAutoStartProjection);
        disposables.add(autoStartProjectionDisposable);

        Disposable notifyMirrorStatisticsDisposable = RxBus
                .observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_notify_mirror_statistics")
                .subscribe(this::handleMirrorStatistics);
        disposables.add(notifyMirrorStatisticsDisposable);
    }

    /**
     * The receiver is not active: clear the started flag and run the common failure teardown.
     */
    private void onServerNotActive(ScreenAction action) throws Exception {
        mIsScreenServiceStart = false;
        onScreenStartFailure();
    }

    private void handleChangeBitrate(ServerExitAction action) throws Exception {
        // The payload is cast from getObj to float, so the sender must put a Float there.
        changeBitrateFactor((float) action.getObj());
    }

    private void handleChangeBitrateBps(ServerExitAction action) throws Exception {
        // The integer from getArg1 is passed to changeBitrate.
        changeBitrate(action.getArg1());
    }

    private void handleDropFrameMs(ServerExitAction action) throws Exception {
        // Passes getArg1 through dropFrameMs to the presenter.
        dropFrameMs(action.getArg1());
    }

    private void handleSyncKeyFrame(ServerExitAction action) throws Exception {
        // Handles the throttled key-frame sync by calling stopRecording on the presenter.
        mirrorController.stopRecording();
    }

    private void handleAutoStartProjection(ServerExitAction action) throws Exception {
        // The null check covers events that arrive before initMirrorView has built the presenter.
        if (mirrorController != null) {
            mirrorController.clickMirrorButton();
        }
    }

    private void handleMirrorStatistics(ServerExitAction action) throws Exception {
        if (mirrorController != null) {
            // Both payloads are cast as they come: getParams to MirrorStartStatisticsMessage and
            // getObj to Long.
            MirrorRecorder.INSTANCE.receiveServerResponse((MirrorStartStatisticsMessage) action.getParams(), (Long) action.getObj());
        }
    }

    /**
     * Only acts when a projection is held. An active connect mode is released first; an
     * established mirror gets its three stream connectors reconnected, while a session that never
     * reached mirroring is stopped instead.
     */
    private void onCommandLinkReconnected() {
        Logger.debug(tag, "command link reconnected mIsScreenServiceStart: " + mIsScreenServiceStart + " mIsMirroring: " + mIsMirroring);
        if (mIsScreenServiceStart) {
            if (connectModeManager.isActive()) {
                connectModeManager.release(getContext());
            }
            if (mIsMirroring) {
                AppContext.getStreamProvider().getVideoConnector().reconnect();
                AppContext.getStreamProvider().getAudioConnector().reconnect();
                AppContext.getStreamProvider().getMainConnector().reconnect();
            } else {
                // 停止投屏服务
                stopScreenProjection(false);
            }
        }
    }

    /**
     * Ignores type 0 and protocol version 0 and keeps the previous value. Example: type 3 with
     * version 64 stores 3, type 0 changes nothing.
     */
    private void setReceiverType(int type) {
        if (type == 0 || AppContext.getAppService().getConfig().getVersion() == 0) {
            return;
        }
        mReceiverType = type;
    }

    /**
     * Stops the session, reports the failure event, and removes the cached start time so the next
     * success records a fresh one.
     */
    private void onScreenStartFailure() {
        stopScreenProjection(false);
        FridayUtil.reportEvent("client_push_screen_failure");
        ObjectCache.getInstance().removeStrong("client_push_screen_running_time");
    }

    /**
     * Takes the current width as the baseline before registering; the flags overload of
     * registerReceiver exists only from API 26, so older devices use the plain one.
     */
    private void registerOrientationReceiver() {
        orientation = DeviceUtils.getScreenWidth();
        // 监听配置变化
        IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        if (Build.VERSION.SDK_INT >= 26) {
            mActivity.registerReceiver(orientationReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mActivity.registerReceiver(orientationReceiver, filter);
        }
    }

    /**
     * While a projection or mirror is active, back stops it, reports a cancel and returns true;
     * otherwise back is left to the caller.
     */
    @Override
    public boolean shouldConsumeBack() {
        // 停止投屏
        if (mIsScreenServiceStart || mIsMirroring) {
            stopScreenProjection(false);
            FridayUtil.reportEvent("client_push_screen_cancel");
            return true;
        }
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return mIsScreenServiceStart || mIsMirroring;
    }

    public boolean isServiceStarted() {
        return mIsScreenServiceStart;
    }

    public boolean isMirroring() {
        return mIsMirroring;
    }

    /**
     * Ends an active ScreenHelper session by calling requestProjection and marking it inactive,
     * then resets the connect mode, stops the presenter, disconnects the three streams, clears the
     * started flag, dismisses any dialog and leaves preview.
     */
    public void resetFragment() {
        Logger.debug(tag, "reset");
        if (ScreenHelper.getInstance().isSessionActive()) {
            ScreenHelper.getInstance().requestProjection();
            ScreenHelper.getInstance().setSessionActive(false);
        }

        resetConnectModeManager();
        mirrorController.showControls();
        mirrorController.stopMirror();
        AppContext.getStreamProvider().getVideoConnector().disconnect();
        AppContext.getStreamProvider().getAudioConnector().disconnect();
        AppContext.getStreamProvider().getMainConnector().disconnect();

        mIsScreenServiceStart = false;

        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }

        // 退出预览
        previewFragment.exitPreview();
    }

    /**
     * fromServer true skips posting action_exit for exits the remote side started. A window-count
     * reduce is posted every time, then the projection, presenter, service and stream connectors
     * are torn down, and the running time is reported from startTime.
     */
    public void stopScreenProjection(boolean fromServer) {
        if (!fromServer) {
            RxBus.getInstance().post(new ScreenAction("ScreenProjectionLogic.action_exit"));
        }
        RxBus.getInstance().post(new ActionEvent("ConnectServerLogic.action_reduce_window_num"));

        releaseMediaProjection();

        mirrorController.stopMirror();
        stopScreenService();

        AppContext.getStreamProvider().getVideoConnector().disconnect();
        AppContext.getStreamProvider().getAudioConnector().disconnect();
        AppContext.getStreamProvider().getMainConnector().disconnect();

        mirrorController.showControls();

        mIsMirroring = false;
        FridayUtil.reportDuration("client_mirror_running_time", startTime);
    }

    /**
     * The callback is unregistered before the reference is dropped, so a later stop of that
     * projection does not call stopScreenProjection again; ScreenHelper's cached projection is
     * cleared as well.
     */
    private void releaseMediaProjection() {
        if (mediaProjection != null && mediaProjectionCallback != null) {
            mediaProjection.unregisterCallback(mediaProjectionCallback);
        }
        mediaProjection = null;
        mediaProjectionCallback = null;
        ScreenHelper.getInstance().clearMediaProjection();
    }

    /**
     * start false means the user started locally: any pending receiver request is dropped and a
     * missing permission listener is set again. Nothing more happens if a projection is already
     * held.
     */
    @Override
    public void onStateChanged(boolean start) {
        Logger.debug(tag, "onStartRequest: " + start);
        if (!start) {
            askScreenPending = false;

            if (connectModeManager.getPermissionListener() == null) {
                Logger.warn(tag, "Already release permission listener, set again!");
                connectModeManager.setPermissionListener(this);
            }
        }

        if (mIsScreenServiceStart) {
            Logger.debug(tag, "onStartRequest return");
            return;
        }
        // API 29+ outside ChromeOS goes through the audio permission flow before requesting the
        // projection; all other cases request it at once without audio.
        if (Build.VERSION.SDK_INT >= 29 && !DeviceUtils.isChromeOs(AppContext.getAppService().getContext())) {
            requestAudioPermission();
        } else {
            startScreenProjection();
        }
    }

    /**
     * A cancelled request tears the session down like a local stop and reports a separate cancel
     * event.
     */
    @Override
    public void onCancelRequest() {
        stopScreenProjection(false);
        FridayUtil.reportEvent("client_mirror_request_cancel");
    }

    @Override
    public void onStopped() {
        stopScreenProjection(false);
    }

    @Override
    public void onRequestDeny() {
        if (!mIsScreenServiceStart && !previewFragment.isPreviewing()) {
            stopScreenProjection(true);
        }
    }

    /**
     * A non-cancelable dialog, so the user must pick reject or agree; both paths lead to a
     * projection request.
     */
    private void showAudioPermissionDialog() {
        new CommonDialog.Builder(mActivity)
                .setTitle(R.string.string_audio_record_permission_warn_title)
                .setMessage(R.string.string_audio_record_permission_warn_content)
                .setCancelable(false)
                .setNegativeButton(R.string.reject, (dialog, which) -> {
                    onAudioPermissionRejected(dialog, which);
                })
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    onAudioPermissionAgreed(dialog, which);
                })
                .create()
                .show();
    }

    /**
     * Retry asks the presenter for a remote start again; cancel only reports the event.
     */
    private void showTransmitFailedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.transmit_failed)
                .setPositiveButton(R.string.desktop_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mirrorController.onRemoteStart();
                        FridayUtil.reportEvent("client_push_screen_restart");
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FridayUtil.reportEvent("client_push_screen_cancel");
                    }
                })
                .create();
        dialog.show();
        // The negative button is recolored after show(), since AlertDialog creates its buttons
        // only once it is shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mActivity.getResources().getColor(R.color.text_devices));
    }


    @Override
    public void onLog(String level, String content) {
        // Sends presenter log lines to the app logger, with the level string used as the tag.
        Logger.debug(level, content);
    }

    /**
     * Runs only once encode parameters have arrived (width not 0); the presenter gets the size,
     * the bitrate factor, the audio flag and the protocol check together.
     */
    private void startScreenService() {
        if (width != 0) {
            Logger.debug("Fun_Clarity", "startScreenService, try to getBitrateFac");
            mirrorController.setRecordParams(width, height, this.getBitrateFactor(), audioCaptureSupported, isProtocolVersionSupported());
        }
    }

    /**
     * Keeps the size from the params so a later startScreenService uses it, then gives the full
     * params to the presenter.
     */
    private void applyEncodeParams(ScreenParams params) {
        width = params.getScreenWidth();
        height = params.getScreenHeight();
        mirrorController.setParams(params);
    }

    /**
     * The presenter gets the crop first; the stored size is updated after.
     */
    private void changeResolution(int width, int height) {
        Logger.debug(tag, "changeResolution: " + width + "," + height);
        mirrorController.setCropParams(width, height, this.getBitrateFactor());
        this.width = width;
        this.height = height;
    }

    /**
     * Sets this fragment as the listener before the request, so the result reaches
     * onProjectionAvailable, then marks the session active.
     */
    private void startScreenProjection() {
        Logger.debug(tag, "startScreenProjection");
        ScreenHelper.getInstance().setProjectionListener(this);
        ScreenHelper.getInstance().requestProjection();
        ScreenHelper.getInstance().setSessionActive(true);
    }

    /**
     * Without a projection, startPending is set, any stale projection is released and a new one
     * requested; onProjectionAvailable then starts the service. With one, the service starts at
     * once.
     */
    private void startScreenServiceIfReady() {
        Logger.debug(tag, "startScreenService: " + width + " isMediaProjectionReady: " + ScreenHelper.getInstance().hasMediaProjection());
        if (!ScreenHelper.getInstance().hasMediaProjection()) {
            startPending = true;
            releaseMediaProjection();
            startScreenProjection();
        } else {
            startScreenService();
        }
    }

    /**
     * Clears the started flag and stops whichever service class fits the SDK:
     * ScreenRecordServiceNormal below 29, ScreenRecordService from 29.
     */
    private void stopScreenService() {
        mIsScreenServiceStart = false;

        Intent intent;
        if (Build.VERSION.SDK_INT < 29) {
            intent = new Intent(mActivity, ScreenRecordServiceNormal.class);
            mActivity.stopService(intent);
        } else {
            intent = new Intent(mActivity, ScreenRecordService.class);
            mActivity.stopService(intent);
        }
    }

    /**
     * A system stop of the projection, delivered on the main looper, runs the normal local
     * teardown, including action_exit.
     */
    private void registerProjectionCallback() {
        if (mediaProjection != null) {
            mediaProjectionCallback = new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                    Logger.warn(tag, "onMediaProjectionStop:" + mediaProjection);
                    stopScreenProjection(false);
                }
            };
            mediaProjection.registerCallback(mediaProjectionCallback, new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * Runs when the user refused the projection. A pending receiver request gets a deny action,
     * state and streams are reset with controls shown, and action_exit is posted only when the
     * start was pending from a connect success.
     */
    private void cancelProjectionAuthority(boolean autoStartProjection) {
        if (askScreenPending) {
            RxBus.getInstance().post(new ScreenAction("ScreenProjectionLogic.action_client_screen_deny"));
        }
        mIsScreenServiceStart = false;
        mIsMirroring = false;
        this.mirrorController.showControls();
        AppContext.getStreamProvider().getVideoConnector().disconnect();
        AppContext.getStreamProvider().getAudioConnector().disconnect();
        AppContext.getStreamProvider().getMainConnector().disconnect();

        FridayUtil.reportEvent("client_popup_screen_authority_cancel");

        if (autoStartProjection) {
            RxBus.getInstance().post(new ScreenAction("ScreenProjectionLogic.action_exit"));
        }
    }

    /**
     * null means the projection was refused. Otherwise state is set and the projection is handed
     * to the presenter. A pending start begins the service at once; else action_start is posted
     * with start type 1 for a receiver request or 0 after connectModeManager.start.
     */
    @Override
    public void onProjectionAvailable(MediaProjection mediaProjection) {
        Logger.debug(tag, "onHandleScreenProjection: " + mediaProjection);
        if (mediaProjection == null) {
            cancelProjectionAuthority(startPending);
            if (startPending) {
                startPending = false;
            }
            return;
        }
        FridayUtil.reportEvent("client_popup_authority_start");
        startTime = SystemClock.uptimeMillis();
        mIsScreenServiceStart = true;
        this.mediaProjection = mediaProjection;
        registerProjectionCallback();
        mirrorController.setMediaProjection(mediaProjection);
        AvSessionCleaner.closeAvActivity();
        if (startPending) {
            startScreenService();
            startPending = false;
        } else {
            int start = 0;
            if (askScreenPending) {
                start = 1;
            } else {
                connectModeManager.start(mActivity, false);
            }
            ScreenAction action = new ScreenAction("ScreenProjectionLogic.action_start");
            action.setStartType(start);
            action.setAdtsEnabled(isProtocolVersionSupported());
            Logger.debug(tag, "supportAudioCapture:  " + audioCaptureSupported + " isAdtsEnabled: " + isProtocolVersionSupported());
            action.setAudioCaptureEnabled(audioCaptureSupported);
            RxBus.getInstance().post(action);
        }
    }

    /**
     * Protocol version 64 or higher counts as supported. Example: 63 gives false, 64 gives true.
     */
    private boolean isProtocolVersionSupported() {
        int protocolVersion = AppContext.getAppService().getConfig().getVersion();
        Logger.debug(tag, "protocolVersion: " + protocolVersion);
        return protocolVersion >= 64;
    }

    /**
     * Caches the new factor so later getBitrateFactor calls skip reading the stored clarity
     * option.
     */
    private void changeBitrateFactor(float bitrateFactor) {
        Logger.debug("Fun_Clarity", "changeBitrate bitrateFactor: " + bitrateFactor);
        mirrorController.setScale(bitrateFactor);
        this.bitrateFactor = bitrateFactor;
    }

    private void changeBitrate(int fps) {
        // The integer is logged and handed to the presenter's setFps.
        Logger.debug("Fun_Clarity", "changeBitrate:" + fps);
        mirrorController.setFps(fps);
    }

    /**
     * A receiver request is honored only when no projection is held; the flag makes the later
     * action_start carry start type 1.
     */
    private void onAskScreenAction() {
        Logger.debug(tag, "onAskScreenAction");
        if (!mIsScreenServiceStart) {
            mirrorController.onRemoteStart();
            askScreenPending = true;
        }
    }

    /**
     * Rejecting stores the notice flag as true and still requests the projection, so mirroring
     * goes on without audio.
     */
    private void onAudioPermissionRejected(DialogInterface dialog, int which) {
        dialog.dismiss();
        LocalDataHelper.writeBoolean("audio_notice_show", true);
        startScreenProjection();
    }

    /**
     * The launcher's result comes back through handlePermissionResult, which requests the
     * projection.
     */
    private void onAudioPermissionAgreed(DialogInterface dialog, int which) {
        permissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Granted leads straight to the projection with audio. Otherwise a rationale case shows the
     * dialog; a stored notice flag of false skips to projection without audio; else (flag true or
     * never stored) the dialog is shown once and the flag set to false. Example: first denial
     * shows the dialog, a later plain denial goes straight to projection.
     */
    private void requestAudioPermission() {
        if (ContextCompat.checkSelfPermission(mActivity,
                android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // 如果已经有录音权限，直接开始录制
            audioCaptureSupported = true;
            startScreenProjection();
        } else {
            // 检查是否应该展示权限说明
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    android.Manifest.permission.RECORD_AUDIO)) {
                // 用户之前拒绝过权限，展示说明对话框
                showAudioPermissionDialog();
                return;
            } else if (!LocalDataHelper.readBooleanOrDefault("audio_notice_show", true)) {
                startScreenProjection();
                return;
            }

            if (LocalDataHelper.readBooleanOrDefault("audio_notice_show", true)) {
                showAudioPermissionDialog();
                LocalDataHelper.writeBoolean("audio_notice_show", false);
            }
        }
    }

    private void resetConnectModeManager() {
        // Delegates the reset to the connect-mode manager.
        connectModeManager.reset();
    }

    private void dropFrameMs(int ms) {
        // The millisecond value is logged and passed unchanged to setRotation.
        Logger.debug("Fun_Clarity", "dropFrameMs:" + ms);
        mirrorController.setRotation(ms);
    }

    /**
     * A cached factor is returned as is. On first use the clarity option is read from local
     * storage, falling back to the config default, and mapped to a scale that is cached for later
     * calls.
     */
    private float getBitrateFactor() {
        if (bitrateFactor != -1) {
            Logger.debug("Fun_Clarity", "getBitrateFac: " + bitrateFactor);
            return bitrateFactor;
        }
        int option;
        option = LocalDataManager.INSTANCE.readInt("key_clarity_option", AppContext.getAppService().getConfig().getDefaultClarityOption());
        Logger.debug("Fun_Clarity", "getBitrateFac, local var not init, read local or default option: " + ClarityOption.getClarityLabel(option));
        bitrateFactor = ClarityOption.getClarityScale(option);

        Logger.debug("Fun_Clarity", "ScreenProjectionFrag getBitrateFac: " + bitrateFactor);

        return bitrateFactor;
    }

    private void resumeMirror() {
        // Refreshes the presenter view after the start succeeds.
        mirrorController.refreshView();
    }

    /**
     * Releases the connect mode and runs the failure teardown. With arguments, the first is shown
     * as the toast text and must be a String; with none, the generic failure text is used.
     */
    private void showMirrorFailure(Object... objects) {
        connectModeManager.release(mActivity);
        onScreenStartFailure();
        if (objects != null && objects.length > 0) {
            ToastUtil.showShortToastText(mActivity, (String) objects[0]);
        } else {
            ToastUtil.showShortToastText(mActivity, getString(R.string.mirror_failed));
        }
    }

    private void updateWindowCount(int count) {
        // The window count from the receiver picks the presenter's display mode.
        mirrorController.setDisplayMode(count);
    }
}
