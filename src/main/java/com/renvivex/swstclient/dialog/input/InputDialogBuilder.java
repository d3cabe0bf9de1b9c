package com.renvivex.swstclient.dialog.input;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.view.CommonDialog;

/**
 * A dialog with one text field: the device name (DialogHelper.showDeviceNameDialog, the default title) or the
 * remote desktop's keyboard (RemoteDesktopActivity, watching the field as it is typed). Confirming calls the
 * confirm listener with the field. Unless empty input is allowed, the confirm button stays disabled while the
 * field is blank.
 */
public class InputDialogBuilder {
    private final Context context;
    private final boolean allowEmpty;
    private final EditText editText;
    private View.OnClickListener onConfirmListener;
    private int title = R.string.device_name_title;

    public InputDialogBuilder(Context context, boolean allowEmpty) {
        this.context = context;
        this.allowEmpty = allowEmpty;
        this.editText = new EditText(context);
        editText.setId(R.id.input_text);
        editText.setSingleLine(true);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public InputDialogBuilder setText(String text) {
        editText.setText(text);
        if (text != null) {
            editText.setSelection(text.length());
        }
        return this;
    }

    public InputDialogBuilder setTitle(int title) {
        this.title = title;
        return this;
    }

    public InputDialogBuilder addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
        return this;
    }

    public InputDialogBuilder setOnConfirmListener(View.OnClickListener listener) {
        this.onConfirmListener = listener;
        return this;
    }

    private boolean isAcceptable(CharSequence text) {
        return allowEmpty || !TextUtils.isEmpty(text == null ? null : text.toString().trim());
    }

    private void onConfirm() {
        if (!isAcceptable(editText.getText())) {
            return;
        }
        if (onConfirmListener != null) {
            onConfirmListener.onClick(editText);
        }
    }

    public Dialog create() {
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(title)
                .setContentView(editText)
                .setNegativeButton(R.string.cancel, (d, which) -> { })
                .setPositiveButton(R.string.confirm, (d, which) -> onConfirm())
                .create();
        dialog.setPositiveButtonEnabled(isAcceptable(editText.getText()));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dialog.setPositiveButtonEnabled(isAcceptable(s));
            }
        });
        return dialog;
    }
}
