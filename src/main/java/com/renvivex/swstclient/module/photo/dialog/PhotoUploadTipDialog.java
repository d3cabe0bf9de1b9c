/*
 * A centered, fixed-size dialog that shows a message, a confirm button and a retry button that
 * setRetryText reveals, and tells a listener which button was tapped. The setters use views looked
 * up in initLayout, so they only work after initLayout has run.
 */
package com.renvivex.swstclient.module.photo.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.dialog.BaseDialog;
import com.renvivex.swstclient.module.photo.R;

public class PhotoUploadTipDialog extends BaseDialog implements View.OnClickListener {

    private TextView          titleView;
    private TextView          actionView;
    private TextView retryView;
    private View divider;
    private UploadTipListener listener;

    public interface UploadTipListener {
        void onRetry();
        void onAction();
    }

    /**
     * The cancelable argument goes to BaseDialog, but setCancelable(false) then overrides it, so
     * the back key never cancels this dialog.
     */
    public PhotoUploadTipDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCancelable(false);
    }

    @Override
    protected void initViews() {
        // The width and height come from dimension resources, not from the content, so the layout
        // must fit inside them.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_photo_upload_tip_width);
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_photo_upload_tip_height);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_photo_upload_tips);
        titleView = findViewById(R.id.title);
        actionView = findViewById(R.id.action);
        actionView.setOnClickListener(this);
        retryView = findViewById(R.id.retry);
        retryView.setOnClickListener(this);
        divider = findViewById(R.id.divider);
    }

    public void setActionText(String text) {
        actionView.setText(text);
    }

    public void setListener(UploadTipListener listener) {
        this.listener = listener;
    }
    
    /**
     * Retry and its divider are made visible only here, so a dialog that never gets this call
     * shows the retry views only if its layout does.
     */
    public void setRetryText(String text){
        retryView.setText(text);
        retryView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the null check, so a tap closes it even without a
        // listener, and the callback runs after dismissal.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.action) {
            listener.onAction();
        } else if (v.getId() == R.id.retry){
            listener.onRetry();
        }
    }
}
