package com.renvivex.swstclient.module.base.api.connectmode;

import android.app.Activity;
import android.content.Context;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

/**
 * The session's host-approval ("connect mode") and lock-mode state, and the screens' request UI.
 * <p>
 * In approval mode (control mode 1, set from the receiver's ConnectResponse and ControlMode messages)
 * every function a screen starts waits for the host's approval: the screen shows the request dialog
 * ({@link #showRequest}), which it dismisses when the receiver answers ({@link #dismissRequest}) or
 * replaces by the denied dialog ({@link #showDenied}); the screen's {@link GrabCallback} hears the
 * user's cancel and the end of the denied dialog. Approval mode is the restricted mode; the limited
 * mode is a receiver that allows only some command types ({@link #setFunctions}). The lock mode is the
 * receiver's lock: when it is supported and on, new functions cannot start.
 * Screens call the operations under several names; the default methods below map them.
 */
public interface IConnectModeManager extends IServiceInterface {

    GrabCallback getGrabCallback();
    boolean isConnected();
    boolean isActive();
    void setEnabled(Context context, boolean enabled);
    void start(Context context);
    void setGrabCallback(GrabCallback callback);
    void stop(Context context, boolean keepOverlay);
    boolean isRunning();
    void setMode(int mode);
    void updateModes(int[] modes);
    void setConnectModeEnabled(boolean enabled);
    boolean isModeSupported(int mode);
    void setAutoConnect(boolean autoConnect);
    boolean isConnecting();
    boolean isLocked();
    void reset();

    // ---- request UI ----

    /** Shows the "waiting for the host's approval" dialog when approval is required. */
    void showRequest(Activity activity, boolean fullScreen);

    /** Dismisses the request dialog, if one shows. {@code activity} may be null. */
    void dismissRequest(Activity activity);

    /** Replaces the request dialog by the "host declined" dialog. */
    void showDenied(Activity activity, boolean fullScreen);

    /** The request dialog shows. */
    boolean isRequestShowing();

    // ---- session state ----

    /** Approval mode: each function waits for the host's approval (control mode 1). */
    boolean isApprovalRequired();

    /** The receiver allows only some command types. */
    boolean isLimitedMode();

    /** 1: approval mode, 0: free. */
    void setControlMode(int controlMode);

    int getControlMode();

    /** The command types the receiver supports (its ConnectResponse's functions). */
    void setFunctions(int[] functions);

    void setLocked(boolean locked);

    /** The receiver knows the lock mode (it sent a LockModeChange). */
    void setLockModeSupported(boolean supported);

    boolean isLockModeEnabled();

    /** An automatic connection may go on (false cancels it). */
    boolean isAutoConnectEnabled();

    // ---- the same operations under the names the screens use ----

    default void requestConnect(Activity activity, boolean fullScreen) {
        showRequest(activity, fullScreen);
    }

    default void start(Activity activity, boolean fullScreen) {
        showRequest(activity, fullScreen);
    }

    default void connect(Activity activity, boolean fullScreen) {
        showRequest(activity, fullScreen);
    }

    default void onConnectStart(Activity activity, boolean fullScreen) {
        showRequest(activity, fullScreen);
    }

    default void attach(Activity activity, boolean fullScreen) {
        showRequest(activity, fullScreen);
    }

    /**
     * A Context that is not an Activity becomes null, which dismissRequest accepts.
     */
    default void release(Context context) {
        dismissRequest(context instanceof Activity ? (Activity) context : null);
    }

    /**
     * launch, setIdle, bindActivity and onConnectFinish all only dismiss the request dialog,
     * whatever their names suggest.
     */
    default void launch(Activity activity) {
        dismissRequest(activity);
    }

    default void setIdle(Activity activity) {
        dismissRequest(activity);
    }

    default void bindActivity(Activity activity) {
        dismissRequest(activity);
    }

    default void onConnectFinish(Activity activity) {
        dismissRequest(activity);
    }

    /**
     * Both names replace the request dialog by the denied dialog.
     */
    default void setRefused(Activity activity, boolean fullScreen) {
        showDenied(activity, fullScreen);
    }

    default void onConnectDenied(Activity activity, boolean fullScreen) {
        showDenied(activity, fullScreen);
    }

    /**
     * Every one of these names replaces the single callback through setGrabCallback; addListener
     * does not add a second one.
     */
    default void bind(GrabCallback callback) {
        setGrabCallback(callback);
    }

    default void addListener(GrabCallback callback) {
        setGrabCallback(callback);
    }

    default void setActivity(GrabCallback callback) {
        setGrabCallback(callback);
    }

    default void onActivityStart(GrabCallback callback) {
        setGrabCallback(callback);
    }

    default void setPermissionListener(GrabCallback callback) {
        setGrabCallback(callback);
    }

    /**
     * Returns the same callback that any of the names above set.
     */
    default GrabCallback getPermissionListener() {
        return getGrabCallback();
    }

    /** The screen hides its own loading view: the request dialog stands in for it. */
    default boolean isLoadingHidden() {
        return isApprovalRequired();
    }

    default boolean isRestrictedMode() {
        return isApprovalRequired();
    }

    /**
     * isGrabbing means approval mode, reached through isRestrictedMode.
     */
    default boolean isGrabbing() {
        return isRestrictedMode();
    }

    /**
     * isPending reports the limited mode, not a waiting request; isRequestShowing tells whether
     * the request dialog shows.
     */
    default boolean isPending() {
        return isLimitedMode();
    }

    /**
     * commandType goes to isModeSupported unchanged.
     */
    default boolean isModeEnabled(int commandType) {
        return isModeSupported(commandType);
    }

    /**
     * isEnabled reports the lock mode, not the value given to setEnabled.
     */
    default boolean isEnabled() {
        return isLockModeEnabled();
    }
}
