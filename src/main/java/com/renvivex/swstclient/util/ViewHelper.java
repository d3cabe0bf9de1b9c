package com.renvivex.swstclient.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.IViewHelper;
import app.device.Refreshable;

@Route(path = "/main/viewHelper")
public class ViewHelper implements IViewHelper {

    @Override
    public Dialog createConfirmDialog(Context context, Refreshable listener) {
        return DialogUtils.createConfirmDialog(context, listener);
    }
    @Override
    public void showUniqueDialog(Context context, Runnable runnable) {
        DialogUtils.showUniqueDialog(context, runnable);
    }
    @Override
    public void showResourceDialog(Context context,  int message, Runnable confirmRunnable) {
        DialogUtils.createResourceDialog(context, message, confirmRunnable);
    }
    @Override
    public void showDeviceNameDialog(Context context, Runnable confirmRunnale) {
        DialogUtils.showDeviceNameDialog(context, confirmRunnale);
    }
    @Override
    public void dismissSingletonDialog() {
        DialogUtils.dismissSingletonDialog();
    }
    @Override
    public void setDialogWidthRatio(Dialog dialog, float sizeOfScreenWidth) {
        DialogUtils.setDialogWidthRatio(dialog, sizeOfScreenWidth);
    }
    @Override
    public void showMessageDialog(Context context, String title, String msg,
                   String acceptText, String cancelText,
                   Runnable acceptAction, Runnable cancelAction, boolean isCancelable) {
        DialogUtils.createMessageDialog(context, title, msg, acceptText,
                cancelText, acceptAction, cancelAction, isCancelable);
    }
    @Override
    public Dialog createActionDialog(Context context, String message, String controlMsg, Runnable confirmRunnable) {
        return DialogUtils.createActionDialog(context, message, controlMsg, confirmRunnable);
    }

    @Override
    public void showSimpleDialog(Context context, String message, Runnable confirmRunnable) {
        DialogUtils.createSimpleDialog(context, message, confirmRunnable);
    }

    @Override
    public void setViewWidth(View view, int width) {
        DialogUtils.setViewWidth(view, width);
    }

    @Override
    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        DialogUtils.setViewMargins(view, left, top, right, bottom);
    }

    @Override
    public void init(Context context) {

    }
}
