/*
 * A PhotoUploadingDialogBase that repeats its parent's layout and message lookup; size and
 * non-cancelable behavior come from the parent.
 */
package com.renvivex.swstclient.module.photo.dialog;

import android.content.Context;

import com.renvivex.swstclient.module.photo.R;

public class PhotoUploadingDialog extends PhotoUploadingDialogBase {

    public PhotoUploadingDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_photo_uploading);
        messageView = findViewById(R.id.message);
    }
}
