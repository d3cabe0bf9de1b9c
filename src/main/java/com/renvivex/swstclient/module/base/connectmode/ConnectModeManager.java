package com.renvivex.swstclient.module.base.connectmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.R;
import com.renvivex.swstclient.module.base.api.connectmode.GrabCallback;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.view.CommonDialog;

/**
 * The one IConnectModeManager of the app (AppContext.getConnectModeManager/getServer/getSessionManager):
 * the session's approval, limited and lock modes (set by ConnectServerLogic from the receiver's messages)
 * and the request / denied dialogs of the screen waiting for the host. Used on the main thread.
 */
public class ConnectModeManager implements IConnectModeManager {
    private static final String TAG = "ConnectModeManager";

    /** Control mode of a receiver whose host approves each function. */
    public static final int CONTROL_MODE_APPROVAL = 1;
    public static final int CONTROL_MODE_FREE = 0;

    private GrabCallback grabCallback;
    private int controlMode = CONTROL_MODE_FREE;
    private boolean lockModeSupported;
    private boolean locked;
    private boolean autoConnect = true;
    private Dialog requestDialog;
    private Dialog deniedDialog;

    /** A screen passing itself becomes the callback. */
    @Override
    public void init(Context context) {
        if (context instanceof GrabCallback) {
            setGrabCallback((GrabCallback) context);
        }
    }

    // ---- callback ----

    @Override
    public GrabCallback getGrabCallback() {
        return grabCallback;
    }

    @Override
    public void setGrabCallback(GrabCallback callback) {
        grabCallback = callback;
    }

    // ---- request UI ----

    @Override
    public void showRequest(Activity activity, boolean fullScreen) {
        if (!isApprovalRequired() || activity == null || activity.isFinishing() || isRequestShowing()) {
            return;
        }
        dismissDenied();
        Logger.debug(TAG, "showRequest: " + activity.getClass().getSimpleName());
        Dialog dialog = new CommonDialog.Builder(activity)
                .setMessage(R.string.connect_mode_request_waiting)
                .setCancelable(false)
                .setSingleLineButton(R.string.connect_mode_cancel, R.color.connect_mode_button, (d, which) -> {
                    requestDialog = null;
                    GrabCallback callback = grabCallback;
                    if (callback != null) {
                        callback.onCancelRequest();
                    }
                })
                .create();
        applyFullScreen(dialog, fullScreen);
        requestDialog = dialog;
        dialog.show();
    }

    @Override
    public void dismissRequest(Activity activity) {
        Dialog dialog = requestDialog;
        requestDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showDenied(Activity activity, boolean fullScreen) {
        dismissRequest(activity);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDenied();
        Logger.debug(TAG, "showDenied: " + activity.getClass().getSimpleName());
        Dialog dialog = new CommonDialog.Builder(activity)
                .setMessage(R.string.connect_mode_request_denied)
                .setCancelable(false)
                .setSingleLineButton(R.string.connect_mode_ok, R.color.connect_mode_button, (d, which) -> {
                    deniedDialog = null;
                    GrabCallback callback = grabCallback;
                    if (callback != null) {
                        callback.onRequestDeny();
                    }
                })
                .create();
        applyFullScreen(dialog, fullScreen);
        deniedDialog = dialog;
        dialog.show();
    }

    @Override
    public boolean isRequestShowing() {
        return requestDialog != null && requestDialog.isShowing();
    }

    @Override
    public boolean isActive() {
        return isRequestShowing();
    }

    @Override
    public boolean isConnecting() {
        return isRequestShowing();
    }

    /** A request or denied dialog shows. */
    @Override
    public boolean isRunning() {
        return isRequestShowing() || (deniedDialog != null && deniedDialog.isShowing());
    }

    @Override
    public void start(Context context) {
        if (context instanceof Activity) {
            showRequest((Activity) context, false);
        }
    }

    /** Dismisses the request dialog; the denied dialog too unless {@code keepOverlay}. */
    @Override
    public void stop(Context context, boolean keepOverlay) {
        dismissRequest(context instanceof Activity ? (Activity) context : null);
        if (!keepOverlay) {
            dismissDenied();
        }
    }

    /** The screen goes away: its dialogs and callback are dropped. */
    @Override
    public void reset() {
        dismissRequest(null);
        dismissDenied();
        grabCallback = null;
    }

    private void dismissDenied() {
        Dialog dialog = deniedDialog;
        deniedDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void applyFullScreen(Dialog dialog, boolean fullScreen) {
        Window window = dialog.getWindow();
        if (fullScreen && window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // ---- session state ----

    @Override
    public boolean isApprovalRequired() {
        return controlMode == CONTROL_MODE_APPROVAL;
    }

    /**
     * The receiver allows only the command types it names; one selling its functions one by one names those
     * usable unpaid instead (AppConfig's unActiveIds, FunctionInfo.isSupported): the others stay, locked.
     */
    @Override
    public boolean isLimitedMode() {
        AppConfig config = AppConfig.getInstance();
        return config.isCommandTypeLimited() && !config.isPurchaseRequired();
    }

    @Override
    public void setControlMode(int controlMode) {
        Logger.debug(TAG, "setControlMode: " + controlMode);
        this.controlMode = controlMode;
    }

    @Override
    public int getControlMode() {
        return controlMode;
    }

    @Override
    public void setMode(int mode) {
        setControlMode(mode);
    }

    @Override
    public void setFunctions(int[] functions) {
        AppConfig config = AppConfig.getInstance();
        config.setSupportedCommandTypes(functions);
        config.getUnActiveIds().clear();
        if (config.isPurchaseRequired() && functions != null) {
            for (int type : functions) {
                config.getUnActiveIds().add(type);
            }
        }
    }

    @Override
    public void updateModes(int[] modes) {
        setFunctions(modes);
    }

    /** The receiver supports the command type in this mode; any type out of the limited mode. */
    @Override
    public boolean isModeSupported(int commandType) {
        if (!isLimitedMode()) {
            return true;
        }
        for (int type : AppConfig.getInstance().getSupportedCommandTypes()) {
            if (type == commandType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLockModeSupported(boolean supported) {
        lockModeSupported = supported;
    }

    @Override
    public void setConnectModeEnabled(boolean enabled) {
        setLockModeSupported(enabled);
    }

    @Override
    public void setEnabled(Context context, boolean enabled) {
        setLockModeSupported(enabled);
    }

    @Override
    public boolean isLockModeEnabled() {
        return lockModeSupported;
    }

    @Override
    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    @Override
    public boolean isAutoConnectEnabled() {
        return autoConnect;
    }

    /** A session with a receiver is up. */
    @Override
    public boolean isConnected() {
        return AppConfig.getInstance().isConnected();
    }
}
