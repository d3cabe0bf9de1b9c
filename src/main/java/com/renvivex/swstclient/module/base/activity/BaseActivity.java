/*
 * Base activity that listens on the RxBus for connection and audio/video events and reacts by
 * finishing, leaving connect mode, or showing message dialogs. Dialogs and connect-mode launches
 * happen only while the activity is started, which onStart and onStop track in a flag.
 * Subscriptions join the parent's compositeDisposable inside registerObserver. Subclasses decide
 * whether Back is intercepted and may supply the action run when the server exits. Regaining
 * window focus while the connection config reports disconnected also finishes the activity.
 */
package com.renvivex.swstclient.module.base.activity;

import io.reactivex.functions.Consumer;

import android.view.KeyEvent;

import com.renvivex.swstclient.module.base.R;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.AVAction;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.util.FridayUtil;

import app.AppContext;

public abstract class BaseActivity extends TranslucentBarActivity {
    protected IConnectModeManager connectModeManager = AppContext.getConnectModeManager();
    /**
     * True between onStart and onStop; while false, exit and error dialogs are not shown and
     * connect mode is not left.
     */
    private boolean started;

    @Override
    public void registerObserver() {
        super.registerObserver();
        // 监听接收对端断开或本端断开事件
        compositeDisposable.add(RxBus.observableOfActions(ActionEvent.class,
                "ConnectServerLogic.action_server_disconnect",
                "ConnectServerLogic.action_local_disconnect",
                "ConnectServerLogic.action_connect_complete")
                .subscribe(this::onConnectionEvent));
        // AV 相关事件
        compositeDisposable.add(RxBus.observableOfActions(AVAction.class,
                "AVLogic.server_exit", "AVLogic.server_error")
                .subscribe(new Consumer<AVAction>() {
            @Override
            public void accept(AVAction action) throws Exception {
                // Only the two subscribed actions arrive here; the exit code comes from arg1.
                switch (action.getAction()) {
                    case "AVLogic.server_exit":
                        dispatchAvExit(BaseActivity.this, action.getArg1());
                        break;
                    case "AVLogic.server_error":
                        dispatchAvError(BaseActivity.this);
                        break;
                }
            }
        }));
    }

    // -------------------------------------------------------------------------
    // Connection / AV related handlers
    // -------------------------------------------------------------------------

    private void onConnectionEvent(ActionEvent action) throws Exception {
        // A connect_complete whose obj is Boolean true leaves connect mode, while false or a
        // non-Boolean obj is ignored; either disconnect action finishes the activity.
        if ("ConnectServerLogic.action_connect_complete".equals(action.getAction())) {
            // 是连接成功的回调
            if (action.getObj() instanceof Boolean) {
                if ((boolean) action.getObj()) {
                    leaveConnectMode();
                }
            }
        } else {
            finish();
        }
    }

    static void dispatchAvExit(BaseActivity activity, int code) {
        activity.showExitDialog(code);
    }

    static void dispatchAvError(BaseActivity activity) {
        activity.showMediaPlayError();
    }

    private void showExitDialog(int exitType) {
        Runnable exitAction = getExitAction();
        // Code 2 while started shows a dialog with exitAction as its callback. Any other code, or
        // a stopped activity, runs exitAction directly; a null action means nothing happens.
        if (exitType == 2 && started) {
            AppContext.getDialogService().showMessageDialog(this, R.string.race_screen, exitAction);
        } else if (exitAction != null) {
            exitAction.run();
        }
    }

    private void showMediaPlayError() {
        if (started) {
            // While stopped the play error is dropped with no dialog.
            AppContext.getDialogService().showMessageDialog(this, R.string.media_play_error, createAvExitAction());
        }
    }

    /**
     * Default has no exit action, so a non-2 exit code does nothing unless a subclass overrides
     * this.
     */
    protected Runnable getExitAction() {
        return null;
    }

    protected Runnable createAvExitAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Posting action_av_exit asks the AV side to exit rather than closing anything
                // here.
                RxBus.getInstance().post(new AVAction("AVLogic.action_av_exit"));
            }
        };
    }

    protected void leaveConnectMode() {
        // Launches only when the manager is active and this activity is started; the activity
        // finishes right after launching.
        if (connectModeManager.isActive() && started) {
            connectModeManager.launch(this);
            finish();
        }
    }

    protected abstract boolean shouldInterceptBack();
    protected abstract void handleBackIntercepted();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With interception off every key goes to super; with it on only KEYCODE_BACK is consumed
        // and handed to the subclass.
        if (!shouldInterceptBack()) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackIntercepted();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FridayUtil.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FridayUtil.onAppResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Only gaining focus (z true) is checked, so losing focus never finishes the activity.
        if (!AppContext.getConnectionService().getConfig().isConnected() && z) {
            finish();
        }
    }
}
