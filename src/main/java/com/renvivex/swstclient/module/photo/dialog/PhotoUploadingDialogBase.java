/*
 * A centered, square, non-cancelable dialog that shows one progress message, set through
 * setMessage. Subclasses that override initLayout must assign messageView themselves, or
 * setMessage fails.
 */
package com.renvivex.swstclient.module.photo.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.dialog.BaseDialog;
import com.renvivex.swstclient.module.photo.R;

public class PhotoUploadingDialogBase extends BaseDialog {

    /**
     * Assigned in initLayout; setMessage needs it to be non-null.
     */
    protected TextView messageView;

    public PhotoUploadingDialogBase(Context context, boolean cancelable) {
        super(context, cancelable);
        // This overrides the cancelable argument, so uploads can't be dismissed with the back key.
        setCancelable(false);
    }

    @Override
    protected void initViews() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The same dimension is used for width and height, so the window is always square.
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_photo_uploading_size);
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_photo_uploading_size);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_photo_uploading);
        messageView = findViewById(R.id.message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
