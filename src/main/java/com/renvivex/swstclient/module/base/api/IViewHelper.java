package com.renvivex.swstclient.module.base.api;

import app.device.Refreshable;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IViewHelper extends IServiceInterface {
    void dismissAll();
    Dialog createDialog(Context context, Refreshable dataPool);
    Dialog createMessageDialog(Context context, String msg, String tag, Runnable action);
    void setDialogWidth(Dialog dialog, float f);
    void setViewBounds(View view, int width, int height, int topMargin, int bottomMargin);
    void setViewVisibility(View view, int visibility);
    void showConfirmDialog(Context context, String title, String msg, String tag, String msg2, Runnable action, Runnable action2, boolean isCancel);
    void showMessage(Context context, String msg, Runnable action);
    void showNotice(Context context, Runnable action);
    void showTimed(Context context, int time, Runnable action);
    void showWaiting(Context context, Runnable action);
}
