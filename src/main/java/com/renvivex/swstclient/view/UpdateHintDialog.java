/*
 * Shows a centered, non-cancelable dialog with a title, a message, an action button and a cancel
 * button. Both constructors are private, so it is set up only through the nested builder. The
 * builder creates the dialog, fills its text views and wraps the action listener so that the
 * dialog closes first. Any dismissal, whether from cancel, from the action button or from code,
 * runs the builder's dismiss listener, which posts an ActionEvent on the RxBus. A cancel click
 * also reports an event through FridayUtil.
 */
package com.renvivex.swstclient.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.util.FridayUtil;

public class UpdateHintDialog extends Dialog {
    // 标题
    private TextView titleView;
    // 操作按钮
    private Button actionButton;
    // 描述信息
    private TextView messageView;

    private UpdateHintDialog(Context context) {
        this(context, R.style.customDialog);
    }

    private UpdateHintDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    private void initView() {
        // Content must be set before the findViewById lookups below, which would otherwise return
        // null.
        setContentView(R.layout.dialog_update_hint);
        // The window wraps its content and is centered, so the dialog is only as large as its
        // layout.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        titleView = findViewById(R.id.dialog_title);
        actionButton = findViewById(R.id.dialog_action);
        messageView = findViewById(R.id.message);
        ((Button) findViewById(R.id.cancel)).setOnClickListener(this::onCancelClicked);
        // With the back key and outside touches disabled, the dialog closes only through its
        // buttons or a dismiss() call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void onCancelClicked(View v) {
        dismiss();
        FridayUtil.reportEventWithParam("client_version_update", "popup_selection", "Cancel");
    }


    public static class AppInfoDialogBuilder {
        private UpdateHintDialog dialog;

        public AppInfoDialogBuilder(Context context) {
            this.dialog = new UpdateHintDialog(context);
            // Registered once here, so every dismissal of this dialog, from either button or from
            // code, posts the update-hint action event.
            dialog.setOnDismissListener(AppInfoDialogBuilder::onDismissed);
        }

        private static void onDismissed(DialogInterface dialog) {
            RxBus.getInstance().post(new ActionEvent("UpdateLogic.action_show_update_hint"));
        }

        private void dispatchClick(View.OnClickListener listener, View v) {
            // Dismissing before the caller's listener runs means the listener always sees the
            // dialog already closed.
            dialog.dismiss();
            listener.onClick(v);
        }

        /**
         * Returns the same dialog on each call; the builder does not create a fresh one.
         */
        public UpdateHintDialog build() {
            return dialog;
        }

        public AppInfoDialogBuilder setActionListener(final View.OnClickListener listener) {
            // Replaces any listener set earlier on the action button; a null listener fails only
            // when the button is clicked.
            dialog.getActionButton().setOnClickListener(v -> dispatchClick(listener, v));
            return this;
        }

        public AppInfoDialogBuilder setMessage(String message) {
            dialog.getMessageView().setText(message);
            return this;
        }

        public AppInfoDialogBuilder setTitleRes(int resId) {
            dialog.getTitleView().setText(resId);
            return this;
        }

        public AppInfoDialogBuilder setTitle(String title) {
            dialog.getTitleView().setText(title);
            return this;
        }
    }

    private Button getActionButton() {
        return actionButton;
    }

    private TextView getMessageView() {
        return messageView;
    }

    private TextView getTitleView() {
        return titleView;
    }
}
