/*
 * Registers under the ARouter path "/main/viewHelper" an IViewHelper implementation that forwards
 * every call to DialogHelper's static methods, keeping dialog code out of callers that only see
 * the interface. Methods returning a Dialog hand DialogHelper's result back to the caller. The
 * show methods return nothing, and any dialog the helper builds for them is not returned.
 * showWindowLock and hideWindowLock pair up on DialogHelper's persistent dialog, and init does
 * nothing.
 */
package com.renvivex.swstclient.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.api.IViewHelper;
import app.device.Refreshable;

@Route(path = "/main/viewHelper")
public class ViewHelper implements IViewHelper {

    @Override
    public Dialog createConfirmDialog(Context context, Refreshable listener) {
        return DialogHelper.createConfirmDialog(context, listener);
    }
    @Override
    public void showUniqueDialog(Context context, Runnable runnable) {
        DialogHelper.showUniqueDialog(context, runnable);
    }
    @Override
    public void showResourceDialog(Context context,  int message, Runnable confirmRunnable) {
        DialogHelper.createResourceDialog(context, message, confirmRunnable);
    }
    @Override
    public void showDeviceNameDialog(Context context, Runnable confirmRunnale) {
        DialogHelper.showDeviceNameDialog(context, confirmRunnale);
    }
    @Override
    public void dismissSingletonDialog() {
        DialogHelper.dismissSingletonDialog();
    }
    @Override
    public void setDialogWidthRatio(Dialog dialog, float sizeOfScreenWidth) {
        DialogHelper.setDialogWidthRatio(dialog, sizeOfScreenWidth);
    }
    @Override
    public void showMessageDialog(Context context, String title, String msg,
                   String acceptText, String cancelText,
                   Runnable acceptAction, Runnable cancelAction, boolean isCancelable) {
        DialogHelper.createMessageDialog(context, title, msg, acceptText,
                cancelText, acceptAction, cancelAction, isCancelable);
    }
    @Override
    public Dialog createActionDialog(Context context, String message, String controlMsg, Runnable confirmRunnable) {
        return DialogHelper.createActionDialog(context, message, controlMsg, confirmRunnable);
    }

    @Override
    public void showSimpleDialog(Context context, String message, Runnable confirmRunnable) {
        DialogHelper.createSimpleDialog(context, message, confirmRunnable);
    }

    @Override
    public void setViewWidth(View view, int width) {
        DialogHelper.setViewWidth(view, width);
    }

    @Override
    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        DialogHelper.setViewMargins(view, left, top, right, bottom);
    }

    @Override
    public void showWindowLock(Context context, Runnable exitAction) {
        // The lock dialog always shows the window_locked_tips string; exitAction is passed through
        // as the only caller-supplied behaviour.
        DialogHelper.showPersistentDialog(context, R.string.window_locked_tips, exitAction);
    }

    @Override
    public void hideWindowLock() {
        // Dismisses the persistent dialog that showWindowLock opened.
        DialogHelper.dismissPersistentDialog();
    }

    @Override
    public void init(Context context) {

    }
}
