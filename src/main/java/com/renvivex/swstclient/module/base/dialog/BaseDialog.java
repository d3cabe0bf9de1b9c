/*
 * Base for dialogs using the base_defined_dialog style: the constructor calls initLayout, then
 * applyWindowSize, then initViews, so the subclass inflates content first, the window is then
 * sized to dialog_width by dialog_height and centered, and the subclass adjusts last.
 */
package com.renvivex.swstclient.module.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.renvivex.swstclient.module.base.R;

public abstract class BaseDialog extends Dialog {
    protected boolean cancelable;

    /**
     * These hooks run inside the super constructor, before subclass field initializers, so a
     * subclass field assigned in initLayout keeps its value only if it has no initializer.
     */
    protected BaseDialog(Context context, boolean useFullscreen) {
        super(context, R.style.base_defined_dialog);
        this.cancelable = useFullscreen;
        initLayout();
        applyWindowSize(context);
        initViews();
    }

    /**
     * Should called on {@link #initLayout()} done.
     */
    protected abstract void initViews();

    protected abstract void initLayout();

    private void applyWindowSize(Context context) {
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
        attributes.height = context.getResources().getDimensionPixelSize(R.dimen.dialog_height);
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
    }
}
