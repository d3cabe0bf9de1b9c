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
import com.renvivex.swstclient.model.DeviceInfoHolder;
import com.renvivex.swstclient.module.base.view.CommonDialog;

/**
 * The dialog that edits this phone's device name (DialogHelper.showDeviceNameDialog): confirming keeps the
 * entered name in DeviceInfoHolder, then calls the confirm listener. Unless empty input is allowed, the
 * confirm button stays disabled while the field is blank.
 */
public class InputDialogBuilder {
    private final Context context;
    private final boolean allowEmpty;
    private final EditText editText;
    private View.OnClickListener onConfirmListener;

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
        DeviceInfoHolder.getInstance().setDeviceName(editText.getText().toString());
        if (onConfirmListener != null) {
            onConfirmListener.onClick(editText);
        }
    }

    public Dialog create() {
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(R.string.device_name_title)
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
