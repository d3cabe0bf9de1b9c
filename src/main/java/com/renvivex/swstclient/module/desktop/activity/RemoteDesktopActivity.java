/*
 * Runs a full-screen remote desktop session. It feeds video payloads from the connection service's
 * remote desktop connector into a RemoteScreenContainer and drives the session through
 * string-named actions on RxBus. onCreate installs the frame listener and posts prepare_request,
 * and registerObserver subscribes handlers that update the connect-mode request UI, set the
 * sessionError and serverClosed flags and show dialogs. Those flags decide at finish time whether
 * a stop request is still posted, and syncStartTime, set only on success, decides whether a
 * running time is reported. The mark bar becomes visible only when it is attached and mouse
 * control has succeeded.
 */
package com.renvivex.swstclient.module.desktop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvivex.swstclient.module.base.api.connectmode.GrabCallback;
import com.renvivex.swstclient.dialog.input.InputDialogBuilder;

import com.renvivex.libmediacodec.model.AbsPayload;
import com.renvivex.swstclient.module.base.activity.BaseActivity;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.ObserverLifecycle;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.params.PositionParams;
import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.util.VendorDeviceUtil;
import com.renvivex.swstclient.module.controller.logic.MouseControllerLogic;
import com.renvivex.swstclient.module.desktop.R;
import com.renvivex.swstclient.module.desktop.logic.RemoteDesktopLogic;
import com.renvivex.swstclient.module.desktop.presenter.DesktopPresenter;
import com.renvivex.swstclient.module.desktop.view.MarkBarView;
import com.renvivex.swstclient.module.desktop.view.RemoteScreenContainer;
import com.renvivex.swstclient.module.desktop.view.ViewCallback;

import com.renvivex.swstclient.module.base.api.network.PayloadDataListener;
import app.AppContext;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RemoteDesktopActivity extends BaseActivity implements ViewCallback, GrabCallback {

    private RemoteScreenContainer screenContainer;

    /**
     * Target length that getMessage pads dialog text to.
     */
    private static final int MESSAGE_WIDTH = 30;

    /**
     * Holds the RemoteDesktopLogic instance so that removeComponentObserver can unregister it; it
     * is null after that.
     */
    private ObserverLifecycle desktopLogic;

    /**
     * True once the session failed, hit its limit or was denied; stopGrabLogic then skips posting
     * stop_request.
     */
    private boolean sessionError;

    private IConnectModeManager connectModeManager = AppContext.getConnectModeManager();

    private DesktopPresenter presenter = new DesktopPresenter(this);

    /**
     * Elapsed-realtime value from the success handler; 0 means the session never succeeded, so
     * trackDuration reports nothing.
     */
    private long syncStartTime;

    /**
     * Set just before finishing on a server close, so stopGrabLogic does not post a stop request
     * for a session the server already ended.
     */
    private boolean serverClosed;

    private MarkBarView markBar;

    /**
     * False until the first control result arrives; that first result sets it without showing a
     * toast.
     */
    private boolean toastShown = false;

    /**
     * True only while the latest control result was success; updateMarkBar reads it.
     */
    private boolean controlSuccess = false;

    /**
     * Mouse controller component built by reflection; may be null if instantiation failed.
     */
    private ObserverLifecycle remoteComponent;

    private void initComponents() {
        desktopLogic = new RemoteDesktopLogic();
        // MouseControllerLogic is created through createComponent, so a failed instantiation
        // leaves this field null rather than throwing.
        remoteComponent = createComponent(MouseControllerLogic.class);
    }

    // Pads the text with spaces up to MESSAGE_WIDTH characters.
    private String getMessage(int id) {
        // Example: a 12-character string gets 18 spaces appended to reach 30; text of 30 or more
        // characters is returned unchanged.
        StringBuilder builder = new StringBuilder();
        builder.append(getString(id));
        while (builder.length() < MESSAGE_WIDTH) {
            builder.append(' ');
        }
        return builder.toString();
    }

    private boolean windowLocked;

    private void hideStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Every result other than action_control_failed uses the plain touch toast text, and only
     * action_control_success counts as success.
     */
    private void onControlResult(MouseControllerAction action) throws Exception {
        int msg = R.string.revrese_touch_toast;
        if ("MouseControllerLogic.action_control_failed".equals(action.getAction())) {
            msg = R.string.revrese_touch_toast_close;
        }
        // The first result is silent: toastShown is still false here. Later results each show a
        // standalone toast.
        if (toastShown) {
            ToastUtil.showStandaloneToast(getContext(), getString(msg), Toast.LENGTH_SHORT);
        }
        toastShown = true;
        controlSuccess = "MouseControllerLogic.action_control_success".equals(action.getAction());
        // Re-evaluates mark bar visibility, since controlSuccess may have just changed.
        updateMarkBar();
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor; if that fails, the stack
     * trace is printed and null is returned, which removeComponentObserver tolerates through its
     * null checks.
     */
    private ObserverLifecycle createComponent(Class componentClass) {
        try {
            return (ObserverLifecycle) componentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FridayUtil.reportFirstUseFunction("desktop");
        screenContainer = new RemoteScreenContainer(this);
        setContentView(screenContainer);
        initComponents();
        // The listener is installed before prepare_request is posted, so every payload the
        // connector delivers goes straight to the screen container for display.
        AppContext.getConnectionService().getRemoteDesktopConnector().setPayloadDataListener(new PayloadDataListener() {
            @Override
            public void onPayload(AbsPayload payload) {
                screenContainer.onVideoFrame(payload);
            }
        });
        // Starts the request flow; the prepare_request subscription in registerObserver shows the
        // connecting state and the connect-mode request.
        RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.prepare_request"));
        connectModeManager.init(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The mark bar is created here but attached only in showMarkBar.
        markBar = new MarkBarView(this);
        presenter.attach();
        hideStatusBar();
    }

    @Override
    protected boolean shouldInterceptBack() {
        return false;
    }

    private void trackError() {
        FridayUtil.reportEvent("client_desktop_sync_failure");
    }

    private void deInitConnectMode() {
        connectModeManager.reset();
    }

    private void stopGrabLogic() {
        // The stop request goes out only while the session is neither failed nor closed by the
        // server; the connect mode is reset in every case.
        if (!sessionError && !serverClosed) {
            RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.stop_request"));
        }
        deInitConnectMode();
    }

    private void trackDuration() {
        stopGrabLogic();
        // syncStartTime stays 0 unless the success handler ran, so a session that never connected
        // reports no running time.
        if (syncStartTime != 0) {
            FridayUtil.reportDuration("client_desktop_sync_running_time", syncStartTime);
        }
    }

    @Override
    public void finish() {
        trackDuration();
        super.finish();
    }

    @Override
    public void finishAndRemoveTask() {
        // Only this exit path reports the stop event before the duration is tracked; finish()
        // tracks the duration without it.
        FridayUtil.reportEvent("client_desktop_sync_stop");
        trackDuration();
        super.finishAndRemoveTask();
    }

    @Override
    protected View getTopBarView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // The container is released before the payload listener is cleared, and the connect mode
        // is reset again here even if stopGrabLogic already did it.
        screenContainer.release();
        presenter.detach();
        removeComponentObserver();
        deInitConnectMode();
        DeviceUtils.setCustomDensity(this);
        // Clearing the listener stops the connector from feeding frames to this destroyed
        // activity's container.
        AppContext.getConnectionService().getRemoteDesktopConnector().setPayloadDataListener(null);
        super.onDestroy();
    }

    @Override
    protected void handleBackIntercepted() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the current window lock state on every start; the answer comes back as
        // action_server_lock_window, handled in registerObserver.
        RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_query_window_lock"));
    }

    /**
     * Each reference is set to null after its observer is removed, so a repeated call does
     * nothing.
     */
    private void removeComponentObserver() {
        if (desktopLogic != null) {
            desktopLogic.removeObserver();
        }
        desktopLogic = null;

        if (remoteComponent != null) {
            remoteComponent.removeObserver();
        }
        remoteComponent = null;
    }

    @Override
    public void registerObserver() {
        super.registerObserver();

        // Each subscription below filters RxBus actions by class and action name, and its
        // Disposable goes into the inherited disposables collection.
        final String[] remote_size_msg = new String[]{"MouseControllerLogic.action_remote_size"};

        final Disposable x = RxBus.observableOfActions(MouseControllerAction.class, remote_size_msg)
                .subscribe(RxBus.wrapConsumer(new Consumer<MouseControllerAction<PositionParams>>() {
                    @Override
                    public void accept(final MouseControllerAction<PositionParams> action) throws Exception {
                        // PositionParams is reused for the remote screen size: its index carries
                        // the width and its count carries the height.
                        int width = action.getParams().getIndex();
                        int height = action.getParams().getCount();
                        if (screenContainer != null) {
                            screenContainer.setRemoteScreenSize(new Size(width, height));
                        }
                    }
                }));

        disposables.add(x);

        final String[] control_res = new String[]{
                "MouseControllerLogic.action_control_success", "MouseControllerLogic.action_control_failed"
        };

        final Disposable y = RxBus.observableOfActions(MouseControllerAction.class, control_res)
                .subscribe(action -> onControlResult(action));

        disposables.add(y);

        String[] prepareRequest =
                new String[]{"RemoteDesktopLogic.prepare_request"};
        final Disposable z =
                RxBus.observableOfActions(RemoteDesktopAction.class, prepareRequest).subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(final RemoteDesktopAction action) throws Exception {

                        // The connecting state is shown only when no request is already on screen;
                        // showRequest is called either way, so a retry re-shows the request.
                        if (!connectModeManager.isRequestShowing()) {
                            screenContainer.showConnecting();
                        }

                        connectModeManager.showRequest(RemoteDesktopActivity.this, !VendorDeviceUtil.isVendorDevice());
                    }
                });

        disposables.add(z);

        String[] quitMsg = new String[]{"RemoteDesktopLogic.quit"};
        final Disposable s =
                RxBus.observableOfActions(RemoteDesktopAction.class, quitMsg).subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(final RemoteDesktopAction action) throws Exception {
                        presenter.stopMouseController();
                        finishAndRemoveTask();
                    }
                });
        disposables.add(s);

        String[] outOfLimitation =
                new String[]{"RemoteDesktopLogic.out_of_limitation"};
        final Disposable outOfLimi =
                RxBus.observableOfActions(RemoteDesktopAction.class, outOfLimitation).subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(final RemoteDesktopAction action) throws Exception {
                        showControlOccupied();
                        // Marking the error stops stopGrabLogic from sending a stop request later;
                        // the request UI is dismissed and the failure is reported.
                        sessionError = true;
                        screenContainer.hideConnecting();
                        connectModeManager.dismissRequest(RemoteDesktopActivity.this);
                        trackError();
                    }
                });
        disposables.add(outOfLimi);

        String[] desktopTimeout =
                new String[]{"RemoteDesktopLogic.timeout"};
        final Disposable desktopTimeo =
                RxBus.observableOfActions(RemoteDesktopAction.class, desktopTimeout).subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(final RemoteDesktopAction action) throws Exception {
                        // A timeout is not treated as a session error, so a later finish still
                        // posts stop_request; whether the user may retry is left to
                        // showTimeoutDialog.
                        sessionError = false;
                        showTimeoutDialog();
                        screenContainer.hideConnecting();
                        trackError();
                    }
                });
        disposables.add(desktopTimeo);

        String[] remote_success =
                new String[]{"RemoteDesktopLogic.success"};
        final Disposable remoteSuccess =
                RxBus.observableOfActions(RemoteDesktopAction.class, remote_success).subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(final RemoteDesktopAction action) throws Exception {
                        sessionError = false;
                        screenContainer.hideConnecting();
                        connectModeManager.dismissRequest(RemoteDesktopActivity.this);
                        // Starts the running-time clock used by trackDuration, and mouse control
                        // starts only after the session succeeded.
                        syncStartTime = SystemClock.elapsedRealtime();
                        presenter.startMouseController();
                    }
                });
        disposables.add(remoteSuccess);

        String[] remote_fail =
                new String[]{"RemoteDesktopLogic.fail"};
        final Disposable remoteFail =
                RxBus.observableOfActions(RemoteDesktopAction.class, remote_fail).subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(final RemoteDesktopAction action) throws Exception {
                        sessionError = true;
                        // A text message in arg2 takes precedence; otherwise arg1 is used as a
                        // string resource id and padded through getMessage.
                        if (!TextUtils.isEmpty(action.getArg2())) {
                            showMessageDialog(action.getArg2());
                        } else {
                            showErrorResource(action.getArg1());
                        }
                        trackError();
                    }
                });
        disposables.add(remoteFail);

        String[] serverDeny =
                new String[]{"RemoteDesktopLogic.action_server_deny"};
        final Disposable serverDenyService =
                RxBus.observableOfActions(RemoteDesktopAction.class, serverDeny).subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(RemoteDesktopAction action) throws Exception {
                        sessionError = true;
                        connectModeManager.dismissRequest(RemoteDesktopActivity.this);
                        connectModeManager.showDenied(RemoteDesktopActivity.this, !VendorDeviceUtil.isVendorDevice());
                    }
                });
        disposables.add(serverDenyService);

        String[] serverClose =
                new String[]{"RemoteDesktopLogic.action_server_close"};
        final Disposable serverCloseObs =
                RxBus.observableOfActions(RemoteDesktopAction.class, serverClose).subscribe(new Consumer<RemoteDesktopAction>() {
                    @Override
                    public void accept(RemoteDesktopAction action) throws Exception {
                        // arg1 chooses the close reason: 2 shows the control-occupied dialog, 3
                        // shows the timeout-close message, and any other value finishes at once.
                        // In every case serverClosed is set before finishing.
                        if (action.getArg1() == 2) {
                            AppContext.getViewHelper().showResourceDialog(RemoteDesktopActivity.this, R.string.master_control_occupy, new Runnable() {
                                @Override
                                public void run() {
                                    serverClosed = true;
                                    finishAndRemoveTask();
                                }
                            });
                        } else if (action.getArg1() == 3) {
                            AppContext.getViewHelper().showMessageDialog(RemoteDesktopActivity.this, null, RemoteDesktopActivity.this
                                    .getString(R.string.desktop_timeout_close), RemoteDesktopActivity.this.getString(R.string.confirm),
                                    null, new Runnable() {
                                        @Override
                                        public void run() {
                                            serverClosed = true;
                                            finishAndRemoveTask();
                                        }
                                    }, null, false);
                        } else {
                            serverClosed = true;
                            finishAndRemoveTask();
                        }
                    }
                });
        disposables.add(serverCloseObs);

        String[] keyboardMsg = new String[]{"RemoteDesktopLogic.keyboard"};
        // Each keyboard action opens a new input dialog.
        disposables.add(RxBus.observableOfActions(RemoteDesktopAction.class, keyboardMsg).subscribe(action -> showKeyboard()));

        String[] lockWindowMsg = new String[]{"ConnectServerLogic.action_server_lock_window"};
        final Disposable serverLockObs =
                RxBus.observableOfActions(ActionEvent.class, lockWindowMsg).subscribe(new Consumer<ActionEvent>() {
                    @Override
                    public void accept(ActionEvent action) throws Exception {
                        // Only arg1 equal to 1 locks the window; any other value unlocks it.
                        if (action.getArg1() == 1) {
                            lockWindow(true);
                        } else {
                            lockWindow(false);
                        }
                    }
                });
        disposables.add(serverLockObs);
    }

    /** The keyboard: what is typed into the field goes to the panel at once, text (3/3) and backspaces (3/4). */
    private void showKeyboard() {
        new InputDialogBuilder(this, true).setTitle(R.string.desktop_keyboard).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 'before' characters were replaced, so that many backspaces are sent first, then
                // the inserted text. Example: typing 'd' at the end of 'abc' gives start 3, before
                // 0, count 1, so only 'd' is sent; correcting 'teh' to 'the' gives before 3, count
                // 3, so three backspaces, then 'the'.
                for (int i = 0; i < before; i++) {
                    RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_send_backspace"));
                }
                if (count > 0) {
                    RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_send_keyboard_string",
                            s.subSequence(start, start + count).toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }).create().show();
    }

    private void showMessageDialog(String message) {
        // The only way out is the OK button, which posts quit; the quit subscription stops the
        // mouse controller and finishes the task.
        final Dialog dialog =
                new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(message)
                        .setPositiveButton(R.string.desktop_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.quit"));
                                        dialog.dismiss();
                                    }
                                }).create();

        // Back presses and outside touches cannot dismiss it, so the user must confirm the quit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        AppContext.getViewHelper().setDialogWidthRatio(dialog, AppConstants.DIALOG_WIDTH_RATIO);

    }

    private void showTimeoutDialog() {
        // While the server holds the window lock, the lock dialog is already on screen and the
        // timeout dialog is not shown.
        if (windowLocked) {
            return;
        }
        final AlertDialog dialog =
                new AlertDialog.Builder(RemoteDesktopActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setMessage(getMessage(R.string.desktop_timeout))
                        .setPositiveButton(R.string.about_retry_update,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry re-posts prepare_request, which runs the same path
                                        // as the first request in onCreate.
                                        RxBus.getInstance()
                                                .post(new RemoteDesktopAction<>("RemoteDesktopLogic.prepare_request"));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finishAndRemoveTask();
                            }
                        }).create();

        // The width is set from the screen width before showing, and setDialogWidthRatio is
        // applied again after show.
        setDialogSize(dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        AppContext.getViewHelper().setDialogWidthRatio(dialog, AppConstants.DIALOG_WIDTH_RATIO);

    }

    private void setDialogSize(AlertDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Half the cached screen width; for example, a 1920-pixel screen gives a 960-pixel dialog.
        lp.width = (int) (DeviceUtils.getCachedScreenWidth() * 0.5);
        window.setAttributes(lp);
    }

    private void showErrorResource(int errorResource) {
        showMessageDialog(getMessage(errorResource));
    }

    private void showControlOccupied() {
        AppContext.getViewHelper().showResourceDialog(
                RemoteDesktopActivity.this, R.string.control_occupy, new Runnable() {
                    @Override
                    public void run() {
                        // Confirming posts quit rather than finishing directly, so the mouse
                        // controller is stopped first.
                        RxBus.getInstance().post(new RemoteDesktopAction<>("RemoteDesktopLogic.quit"));
                    }
                }
        );
    }

    /**
     * windowLocked also suppresses the timeout dialog; the unique dialog's action finishes the
     * task, and unlocking dismisses it.
     */
    protected void lockWindow(boolean lock) {
        if (lock) {
            windowLocked = true;
            AppContext.getViewHelper().showUniqueDialog(this, new Runnable() {
                @Override
                public void run() {
                    finishAndRemoveTask();
                }
            });
        } else {
            windowLocked = false;
            AppContext.getViewHelper().dismissSingletonDialog();
        }
    }

    @Override
    public void showMarkBar() {
        // The attach check keeps a second show from attaching the bar twice; hideMarkBar mirrors
        // it.
        if (markBar.isAttached()) {
            return;
        }

        markBar.attachTo(screenContainer);
        updateMarkBar();
    }

    @Override
    public void hideMarkBar() {
        if (!markBar.isAttached()) {
            return;
        }

        markBar.detachFrom(screenContainer);
        updateMarkBar();
    }

    @Override
    public void onClose() {
        markBar.selectEraser();
    }

    private void updateMarkBar() {
        // INVISIBLE rather than GONE hides the bar while keeping its layout space.
        if (markBar.isAttached() && controlSuccess) {
            markBar.setVisibility(View.VISIBLE);
        } else {
            markBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onModeChanged(int i) {
        // The mode index from the callback is passed directly as the pen color.
        markBar.setPenColor(i);
    }

    @Override
    public void onRequestDeny() {
        finishAndRemoveTask();
    }

    @Override
    public void onCancelRequest() {
        finishAndRemoveTask();
        // The cancel event is reported after finishAndRemoveTask has already run its stop and
        // duration tracking.
        FridayUtil.reportEvent("client_desktop_mirror_cancel_request");
    }

    @Override
    public Context getContext() {
        // The activity is its own context; onControlResult uses it to show toasts.
        return this;
    }
}
