/*
 * Service contract for the app's dialog and view helpers: confirmation, message, simple,
 * resource-string and device-name dialogs, a unique dialog, a window lock, and small layout
 * setters. The abstract methods carry all the behaviour. Each default method is an alias under a
 * name some screen calls, and it forwards its arguments unchanged to one abstract method. An
 * implementation therefore only supplies the abstract set, and retargeting an alias changes every
 * caller of that name at once.
 */
package com.renvivex.swstclient.module.base.api;

import app.device.Refreshable;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IViewHelper extends IServiceInterface {
    void dismissSingletonDialog();
    Dialog createConfirmDialog(Context context, Refreshable listener);
    Dialog createActionDialog(Context context, String message, String controlMsg, Runnable confirmRunnable);
    void setDialogWidthRatio(Dialog dialog, float sizeOfScreenWidth);
    void setViewMargins(View view, int left, int top, int right, int bottom);
    void setViewWidth(View view, int width);
    void showMessageDialog(Context context, String title, String msg, String acceptText, String cancelText, Runnable acceptAction, Runnable cancelAction, boolean isCancelable);
    void showSimpleDialog(Context context, String message, Runnable confirmRunnable);
    void showUniqueDialog(Context context, Runnable runnable);
    void showResourceDialog(Context context, int message, Runnable confirmRunnable);
    void showDeviceNameDialog(Context context, Runnable confirmRunnable);
    void showWindowLock(Context context, Runnable exitAction);
    void hideWindowLock();

    // ---- the names the callers use for the methods above ----

    /** The time-limit dialog (CameraActivity). */
    default Dialog createDialog(Context context, Refreshable listener) {
        // createDialog, createOutOfRangeDialog and createGrabDialog all return whatever
        // createConfirmDialog builds for the same context and listener.
        return createConfirmDialog(context, listener);
    }

    /** The time-limit dialog (ScreenProjectionFragment). */
    default Dialog createOutOfRangeDialog(Context context, Refreshable listener) {
        return createConfirmDialog(context, listener);
    }

    /** The time-limit dialog (PhotoActivity). */
    default Dialog createGrabDialog(Context context, Refreshable listener) {
        return createConfirmDialog(context, listener);
    }

    /** DeviceListActivity. */
    default void showConfirmDialog(Context context, String title, String msg, String acceptText, String cancelText, Runnable acceptAction, Runnable cancelAction, boolean isCancelable) {
        // showConfirmDialog, showDialog and showAlertDialog with eight arguments are plain aliases
        // of showMessageDialog; the argument order (title, msg, acceptText, cancelText, then the
        // two actions) must stay identical to the target's.
        showMessageDialog(context, title, msg, acceptText, cancelText, acceptAction, cancelAction, isCancelable);
    }

    /** ControlSwitchHelper. */
    default void showDialog(Context context, String title, String msg, String acceptText, String cancelText, Runnable acceptAction, Runnable cancelAction, boolean isCancelable) {
        showMessageDialog(context, title, msg, acceptText, cancelText, acceptAction, cancelAction, isCancelable);
    }

    /** RemoteDesktopActivity. */
    default void showAlertDialog(Context context, String title, String msg, String acceptText, String cancelText, Runnable acceptAction, Runnable cancelAction, boolean isCancelable) {
        showMessageDialog(context, title, msg, acceptText, cancelText, acceptAction, cancelAction, isCancelable);
    }

    /** DocumentListActivity. */
    default void showMessage(Context context, String message, Runnable confirmRunnable) {
        // showMessage, showError and showControlFailedDialog all show the same simple dialog with
        // a literal String message.
        showSimpleDialog(context, message, confirmRunnable);
    }

    /** CameraActivity. */
    default void showError(Context context, String message, Runnable confirmRunnable) {
        showSimpleDialog(context, message, confirmRunnable);
    }

    /** ControllerActivity. */
    default void showControlFailedDialog(Context context, String message, Runnable confirmRunnable) {
        showSimpleDialog(context, message, confirmRunnable);
    }

    /** BaseActivity, ControllerActivity, ScreenProjectionFragment. */
    default void showMessageDialog(Context context, int message, Runnable confirmRunnable) {
        // Overload of the abstract showMessageDialog that takes an int message instead of title
        // and button texts. It routes to showResourceDialog, not to the eight-argument
        // showMessageDialog, and Java picks between the two by argument count and types.
        showResourceDialog(context, message, confirmRunnable);
    }

    /** RemoteDesktopActivity. */
    default void showConfirmDialog(Context context, int message, Runnable confirmRunnable) {
        // Chosen when an int message is passed; unlike the eight-argument showConfirmDialog, it
        // shows the resource dialog.
        showResourceDialog(context, message, confirmRunnable);
    }

    /** CameraActivity. */
    default void showConfirm(Context context, int message, Runnable confirmRunnable) {
        // showConfirm and showTipDialog also end in showResourceDialog, like the int
        // showMessageDialog and showConfirmDialog above.
        showResourceDialog(context, message, confirmRunnable);
    }

    /** PhotoActivity. */
    default void showTipDialog(Context context, int message, Runnable confirmRunnable) {
        showResourceDialog(context, message, confirmRunnable);
    }

    /** RemoteDesktopActivity. */
    default void applyDialogStyle(Dialog dialog, float sizeOfScreenWidth) {
        // Passes the ratio through unchanged to setDialogWidthRatio.
        setDialogWidthRatio(dialog, sizeOfScreenWidth);
    }
}
