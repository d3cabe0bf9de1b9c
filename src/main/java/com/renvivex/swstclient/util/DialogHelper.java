/*
 * Static helpers that build and show the app's dialogs and resize dialogs and views. The
 * AlertDialog-based builders use the remind_dialog style, cannot be closed by back press or
 * outside touch, and dismiss themselves before running an optional callback from their single
 * button. Two static slots stop dialogs from stacking: showPersistentDialog replaces whatever the
 * persistent slot holds, and showUniqueDialog does nothing while the singleton slot is filled,
 * which its dismiss listener clears.
 */
package com.renvivex.swstclient.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import app.device.Refreshable;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.dialog.input.InputDialogBuilder;
import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.LocalDataHelper;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.view.UpdateHintDialog.AppInfoDialogBuilder;
import app.AppContext;
import com.renvivex.swstclient.model.DeviceInfoHolder;

public class DialogHelper {
    
    //单例弹框
    private static Dialog sSingletonDialog = null;

    /**
     * Holds the dialog from the latest showPersistentDialog call until dismissPersistentDialog
     * clears it.
     */
    private static Dialog sPersistentDialog = null;

    private DialogHelper() {}

    static void setSingletonDialog(Dialog dlg) {
        sSingletonDialog = dlg;
    }

    /**
     * Only builds the dialog; the caller must call show(). The message embeds AppContext's time
     * limit converted to text.
     */
    public static Dialog createConfirmDialog(Context context, final Refreshable refreshable) {
        Dialog dialog = new AlertDialog.Builder(context, R.style.remind_dialog)
                .setMessage(context.getString(R.string.time_limit_tips,
                        String.valueOf(AppContext.getInstance().getTimeLimit())))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the refresh, and a null refreshable just
                        // closes it.
                        dialog.dismiss();
                        if (refreshable != null) {
                            refreshable.refresh();
                        }
                    }
                }).create();
        dialog.setCancelable(false);
        // With back press and outside touch both disabled, the user can leave only through the
        // confirm button.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows the persistent dialog (window locked) until dismissPersistentDialog()
     */
    public static void showPersistentDialog(Context context, int strResId, final Runnable action) {
        // Dismissing the previous one first keeps at most one persistent dialog on screen across
        // repeated calls.
        dismissPersistentDialog();
        // createActionDialog has already shown it and made it non-cancelable, so this only stores
        // the reference.
        sPersistentDialog = createActionDialog(context, context.getString(strResId),
                context.getString(R.string.confirm), action);
    }

    public static void dismissPersistentDialog() {
        // The isShowing check skips a dialog that is already gone; the slot is cleared either way
        // so the next show starts fresh.
        if (sPersistentDialog != null && sPersistentDialog.isShowing()) {
            sPersistentDialog.dismiss();
        }
        sPersistentDialog = null;
    }

    public static void dismissSingletonDialog() {
        // Dismissing also fires the listener set in showUniqueDialog, which clears the slot too;
        // the explicit null covers dialogs stored through setSingletonDialog without that
        // listener.
        if (sSingletonDialog != null && sSingletonDialog.isShowing()) {
            sSingletonDialog.dismiss();
        }
        sSingletonDialog = null;
    }

    public static void setDialogWidthRatio(Dialog dialog, float ratio) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Screen width in pixels times ratio, truncated: a 1080 px screen with ratio 0.8 gives 864
        // px. The dialog must already have a window.
        params.width = (int) (DeviceUtils.getScreenWidthPx(dialog.getContext()) * ratio);
        dialog.getWindow().setAttributes(params);
    }

    public static void setViewHeight(View view, int height) {
        setViewSize(view, -1, height);
    }

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        // The cast needs the view's params to be MarginLayoutParams, which depends on its parent;
        // other params throw ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        // The params are edited in place rather than reassigned, so a layout pass has to be
        // requested for the margins to apply.
        view.requestLayout();
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Any negative value means leave unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // cannot be set through this method.
        if (width >= 0) {
            params.width = width;
        }
        if (height >= 0) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setViewWidth(View view, int width) {
        setViewSize(view, width, -1);
    }
    
    /**
     * The title, the message and each of the two buttons are added only when their text is
     * non-empty, so an empty label leaves out that button and its action. The dialog is shown
     * before being returned.
     */
    public static Dialog createMessageDialog(Context ctx, String title, String msg,
            String agreeTxt, String disagreeTxt,
            final Runnable acceptAction,
            final Runnable cancelAction,
            boolean cancelable) {
        CommonDialog.Builder builder = new CommonDialog.Builder(ctx).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (!TextUtils.isEmpty(agreeTxt)) {
            builder.setPositiveButton(agreeTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != acceptAction) {
                        acceptAction.run();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(disagreeTxt)) {
            builder.setNegativeButton(disagreeTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != cancelAction) {
                        cancelAction.run();
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
    
    public static Dialog createResourceDialog(Context context, int strResId,
                                              final Runnable confirmRunnable) {
        // Resolves the resource text, then goes through createSimpleDialog, which adds the confirm
        // label and calls createActionDialog.
        return createSimpleDialog(context, context.getString(strResId), confirmRunnable);
    }

    public static Dialog createSimpleDialog(Context context, String msg,
                                            final Runnable confirmRunnable) {
        return createActionDialog(context, msg, context.getString(R.string.confirm),
                confirmRunnable);
    }

    /**
     * Shared builder behind createResourceDialog, createSimpleDialog and showPersistentDialog: a
     * shown, non-cancelable dialog whose one button dismisses it and then runs the optional
     * action.
     */
    public static Dialog createActionDialog(Context context, String msg, String buttonText,
                                            final Runnable action) {
        Dialog dialog = new AlertDialog.Builder(context, R.style.remind_dialog)
                .setMessage(msg)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (null != action) {
                            action.run();
                        }
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The width ratio is applied after show(), on the window the dialog is displayed in.
        DialogHelper.setDialogWidthRatio(dialog, AppConstants.DIALOG_WIDTH_RATIO);
        return dialog;
    }

    /**
     * 显示修改设备名对话框
     */
    public static void showDeviceNameDialog(final Context ctx,
                                            final Runnable onDone) {

        InputDialogBuilder builder = new InputDialogBuilder(ctx, false);
        builder.setText(DeviceInfoHolder.getInstance().getDeviceName());
        builder.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on the builder passing its EditText as the clicked view; the
                // text is stored exactly as typed.
                DeviceInfoHolder.getInstance().setDeviceName(((EditText) v).getText().toString());
                LocalDataHelper.writeBoolean("key_modify_device_name", true);
                // Chooses the effective-in-seconds toast while a connection is up and the
                // effective-immediately toast otherwise, then runs the optional onDone.
                if (AppConfig.getConnectionManager().isConnected()) {
                    ToastUtil.showShortToastText(ctx, ctx.getString(R.string
                            .toast_modify_name_effective_in_seconds));
                } else {
                    ToastUtil.showShortToastText(ctx, ctx.getString(R.string
                            .toast_modify_name_effective_immediately));
                }
                if (null != onDone) {
                    onDone.run();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示应用信息对话框
     */
    public static void showAppInfoDialog(PlayAppInfo appInfo,
                                         Context context,
                                         View.OnClickListener actionRunnable) {
        AppInfoDialogBuilder appInfoDialogBuilder =
                new AppInfoDialogBuilder(context);
        // The title is tv_title_version formatted with the app version; the dialog is built and
        // shown at once, and no reference is returned for dismissing it later.
        appInfoDialogBuilder.setTitle(context.getString(R.string.tv_title_version,appInfo.getAppVersion()))
        .setMessage(appInfo.getDescription())
        .setActionListener(actionRunnable).build().show();
    }

    /**
     * Shows one resume reminder at a time; while the singleton slot is filled, further calls
     * return at once and their action is dropped.
     */
    public static void showUniqueDialog(Context context, final Runnable action) {
        if (null != sSingletonDialog) {
            return;
        }
        sSingletonDialog = new AlertDialog.Builder(context, R.style.remind_dialog)
                .setMessage(R.string.remind_already_join)
                .setPositiveButton(R.string.button_resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // action is run without a null check, so callers must pass a Runnable.
                        action.run();
                    }
                }).create();
        // Clearing the slot on any dismissal, by the button or by dismissSingletonDialog, lets the
        // next call show a new dialog.
        sSingletonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setSingletonDialog(null);
            }
        });
        sSingletonDialog.setCancelable(false);
        sSingletonDialog.setCanceledOnTouchOutside(false);
        sSingletonDialog.show();
    }
}
