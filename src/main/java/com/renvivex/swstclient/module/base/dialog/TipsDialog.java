package com.renvivex.swstclient.module.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.AppResources;

public class TipsDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView;
    private TextView cancelView;
    private TextView settingsView;

    private ClickListener listener;

    public TipsDialog(Context context) {
        super(context, false);
        setCancelable(false);
    }

    @Override
    protected void initViews() {
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = getContext().getResources().getDimensionPixelSize(AppResources.dimen.dialog_width);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void initLayout() {
        setContentView(AppResources.layout.dialog_tips);
        messageView = findViewById(AppResources.id.message);
        cancelView = findViewById(AppResources.id.cancel);
        cancelView.setOnClickListener(this);
        settingsView = findViewById(AppResources.id.settings);
        settingsView.setOnClickListener(this);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == AppResources.id.cancel) {
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (v.getId() == AppResources.id.settings) {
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
