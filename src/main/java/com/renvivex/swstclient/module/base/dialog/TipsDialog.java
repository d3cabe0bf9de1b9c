/*
 * Message dialog with cancel and settings buttons: initLayout inflates dialog_tips and wires both
 * buttons to this class, initViews runs after the base sizing and replaces the fixed height with
 * wrap_content, and onClick closes the dialog before forwarding the choice to an optional
 * ClickListener.
 */
package com.renvivex.swstclient.module.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.R;

public class TipsDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView;
    private TextView cancelView;
    private TextView settingsView;

    private ClickListener listener;

    public TipsDialog(Context context) {
        super(context, false);
        // Back presses and outside touches no longer close it, so the dialog ends through one of
        // the two buttons or a direct dismiss call.
        setCancelable(false);
    }

    @Override
    protected void initViews() {
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_tips);
        messageView = findViewById(R.id.message);
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        settingsView = findViewById(R.id.settings);
        settingsView.setOnClickListener(this);
    }

    public void setMessage(String message) {
        // messageView is ready here because initLayout already ran during construction.
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dialog closes even when no listener is set.
        dismiss();
        if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (v.getId() == R.id.settings) {
            if (listener != null) {
                listener.onSettingsClick();
            }
        }
    }

    public void setOnClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onCancelClick();

        void onSettingsClick();
    }
}
