/*
 * Builds a dialog with an optional title, a message or a custom content view, and either a
 * negative/positive button pair or one single-line button. Builder setters only record values.
 * create() makes the dialog with the base_defined_dialog theme, inflates common_dialog_layout,
 * binds title, content and buttons, sets the layout as content and sizes the window to 70% of the
 * screen width. The dialog keeps its negative and positive button views so that they can be
 * enabled or disabled after create(). A tag slot lets callers attach any object.
 */
package com.renvivex.swstclient.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvivex.swstclient.module.base.R;

/**
 * A dialog contains a title, a content view and two buttons.
 */
public class CommonDialog extends Dialog {

    /**
     * Caller-supplied object; the dialog itself never reads it.
     */
    private Object tag;

    private CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object object) {
        tag = object;
    }

    private TextView negativeButton;
    private TextView positiveButton;

    /**
     * Static and package-private so the Builder can hand over the button views it binds.
     */
    static void setNegativeButtonView(CommonDialog dialog, TextView view) {
        dialog.negativeButton = view;
    }

    static void setPositiveButtonView(CommonDialog dialog, TextView view) {
        dialog.positiveButton = view;
    }

    /**
     * Works only after create(), which assigns the view; before that the field is null. The view
     * is assigned even when the button is hidden.
     */
    public void setNegativeButtonEnabled(boolean enabled) {
        negativeButton.setEnabled(enabled);
    }

    public void setPositiveButtonEnabled(boolean enabled) {
        positiveButton.setEnabled(enabled);
    }

    public static class Builder {
        /**
         * Used for resources, for inflation and as the dialog's context.
         */
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private String singleLineText;
        /**
         * A null listener still lets the button dismiss the dialog while autoDismiss is on.
         */
        OnClickListener positiveListener;
        OnClickListener negativeListener;

        OnClickListener singleLineListener;
        private int messageGravity = Gravity.CENTER_HORIZONTAL;
        /**
         * Zero means keep the layout's own color.
         */
        private int positiveTextColor;

        /**
         * Holds a resolved color, or, when singleLineColorIsStateList is true, the resource id of
         * a color state list that is resolved at bind time.
         */
        private int singleLineTextColor;
        private boolean singleLineColorIsStateList = false;
        private View contentView;
        private boolean cancelable = true;
        private boolean autoDismiss = true;

        /**
         * The default lets a long message scroll inside its TextView; setLinkMovementEnabled
         * replaces it.
         */
        MovementMethod movementMethod = new ScrollingMovementMethod();
        OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        private void setWindowLayout(CommonDialog dialog) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Width is 7/10 of the display width in pixels, e.g. 1080 gives 756.
                window.getAttributes().width = context.getResources().getDisplayMetrics().widthPixels * 7 / 10;
                window.getAttributes().gravity = Gravity.CENTER;
            }
        }

        private void onNegativeClick(CommonDialog dialog, View v) {
            if (negativeListener != null) {
                // The listener runs before the dismissal, so it can still use the dialog; with
                // autoDismiss off, the listener decides whether to close it.
                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
            if (autoDismiss) {
                dialog.dismiss();
            }
        }

        private void onPositiveClick(CommonDialog dialog, View v) {
            if (positiveListener != null) {
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
            if (autoDismiss) {
                dialog.dismiss();
            }
        }

        private void onSingleLineClick(Dialog dialog, View v) {
            // Passes -3, the value of DialogInterface.BUTTON_NEUTRAL; the listener cannot be null
            // because the click handler is attached only when one was set.
            singleLineListener.onClick(dialog, -3);
            if (autoDismiss) {
                dialog.dismiss();
            }
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        public Builder setPositiveButton(int resId, OnClickListener listener) {
            this.positiveText = context.getResources().getString(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, int color, OnClickListener listener) {
            this.positiveText = text;
            this.positiveTextColor = color;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setSingleLineButton(int resId, int color, OnClickListener listener) {
            return setSingleLineButton(resId, color, false, listener);
        }

        /**
         * With isColorStateList true, color is kept as a resource id for getColorStateList in
         * bindSingleLineButton; otherwise it is a color resource id resolved here to a color
         * value.
         */
        public Builder setSingleLineButton(int resId, int color, boolean isColorStateList, OnClickListener listener) {
            this.singleLineColorIsStateList = isColorStateList;
            this.singleLineText = context.getResources().getString(resId);
            if (isColorStateList) {
                this.singleLineTextColor = color;
            } else {
                this.singleLineTextColor = context.getResources().getColor(color);
            }
            this.singleLineListener = listener;
            return this;
        }

        /**
         * Takes an already resolved color value and leaves singleLineColorIsStateList as it was.
         */
        public Builder setSingleLineButton(String text, int color, OnClickListener listener) {
            this.singleLineText = text;
            this.singleLineTextColor = color;
            this.singleLineListener = listener;
            return this;
        }

        public Builder setTitle(int resId) {
            title = context.getResources().getString(resId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonDialog create() {
            // Each call builds a new dialog from the builder's current values.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommonDialog dialog = new CommonDialog(context, R.style.base_defined_dialog);

            // The no-title feature must be requested before setContentView, which runs later in
            // applyViews.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touches outside never close the dialog; back-key cancelling follows the builder's
            // cancelable flag.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            // inflate and adjust layout [ the content of this dialog]
            View layout = inflater.inflate(R.layout.common_dialog_layout, null);

            applyViews(layout, dialog);

            // Window sizing runs last, after the content view is attached.
            setWindowLayout(dialog);
            return dialog;
        }

        protected void updateButtonLayout(View layout) {
            // Single-line mode depends only on singleLineText being set; it then hides the whole
            // two-button row even if positive or negative text was given.
            layout.findViewById(R.id.bt_single_line).setVisibility(singleLineText != null ? View.VISIBLE : View.GONE);
            layout.findViewById(R.id.ll_double_button).setVisibility(singleLineText != null ? View.GONE : View.VISIBLE);
        }

        protected void applyViews(View layout, CommonDialog dialog) {
            // Buttons are bound before updateButtonLayout so the row visibility it sets is final.
            // setContentView comes last, with full-width, wrap-height params, because the layout
            // was inflated without a parent.
            bindTitle(layout);
            bindContent(layout);

            bindNegativeButton(dialog, layout);
            bindPositiveButton(dialog, layout);
            bindSingleLineButton(dialog, layout);

            updateButtonLayout(layout);
            bindDismissListener(dialog);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        protected void bindTitle(View layout) {
            // set the title
            TextView titleView = layout.findViewById(R.id.dialog_title);
            // A null or empty title hides the title view.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        protected void bindDismissListener(Dialog dialog) {
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }

        /**
         * A custom content view takes precedence over the message; with neither, the content
         * container is hidden.
         */
        protected void bindContent(View layout) {
            // set the content message
            if (contentView != null) {
                // A view can have only one parent, so a content view reused from an earlier dialog
                // is detached first, or addView would throw.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                FrameLayout container = layout.findViewById(R.id.dialog_content);
                container.removeAllViews();
                // Keeps the content view's own width and height when it has layout params,
                // otherwise wraps content, and centers it horizontally.
                ViewGroup.LayoutParams param = contentView.getLayoutParams();
                FrameLayout.LayoutParams vp;
                vp = new FrameLayout.LayoutParams(param != null ? param.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                        param != null ? param.height : ViewGroup.LayoutParams.WRAP_CONTENT);
                vp.gravity = Gravity.CENTER_HORIZONTAL;
                container.addView(contentView, vp);
            } else if (!TextUtils.isEmpty(message)) {
                TextView messageTextView = layout.findViewById(R.id.dialog_message);
                messageTextView.setMovementMethod(movementMethod);
                messageTextView.setGravity(messageGravity);
                messageTextView.setText(message);
            } else {
                layout.findViewById(R.id.dialog_content).setVisibility(View.GONE);
            }
        }


        protected void bindNegativeButton(CommonDialog dialog, View layout) {
            // set the cancel button
            TextView button = layout.findViewById(R.id.bt_negative);
            // The view is recorded on the dialog even when the button ends up hidden.
            setNegativeButtonView(dialog, button);
            if (negativeText != null) {
                button.setVisibility(View.VISIBLE);
                button.setText(negativeText);
                // Without a listener and with autoDismiss off, no click handler is attached and
                // the button does nothing.
                if (negativeListener != null || autoDismiss) {
                    button.setOnClickListener(v -> onNegativeClick(dialog, v));
                }
            } else {
                // set cancel button invisible if cancel string is null
                button.setVisibility(View.GONE);
            }
        }

        protected void bindPositiveButton(CommonDialog dialog, View layout) {
            // set the confirm button
            TextView button = layout.findViewById(R.id.bt_positive);
            setPositiveButtonView(dialog, button);
            if (positiveText != null) {
                button.setVisibility(View.VISIBLE);
                button.setText(positiveText);
                // A color of 0 keeps the layout's color, so 0 cannot be set as an explicit color.
                if (positiveTextColor != 0) {
                    button.setTextColor(positiveTextColor);
                }
                if (positiveListener != null || autoDismiss) {
                    button.setOnClickListener(v -> onPositiveClick(dialog, v));
                }
            } else {
                button.setVisibility(View.GONE);
            }
        }

        protected void bindSingleLineButton(Dialog dialog, View layout) {
            // set the single line button
            TextView button = layout.findViewById(R.id.bt_single_line);
            if (singleLineText != null) {
                button.setVisibility(View.VISIBLE);
                button.setText(singleLineText);
                if (singleLineColorIsStateList) {
                    // In this branch singleLineTextColor is a resource id, not a color value.
                    button.setTextColor(context.getResources().getColorStateList(singleLineTextColor));
                } else {
                    button.setTextColor(singleLineTextColor);
                }
                // Unlike the paired buttons, a single-line button without a listener gets no click
                // handler even while autoDismiss is on.
                if (singleLineListener != null) {
                    button.setOnClickListener(v -> onSingleLineClick(dialog, v));
                }
            } else {
                button.setVisibility(View.GONE);
            }
        }

        public Builder setLinkMovementEnabled(boolean enable) {
            if (enable) {
                // LinkMovementMethod makes link spans in the message clickable; either choice
                // applies only to the message TextView, not to a custom content view.
                movementMethod = new LinkMovementMethod();
            } else {
                movementMethod = new ScrollingMovementMethod();
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentLayout(int layoutId) {
            // Inflates at once with no parent, so the XML root's layout params are not kept and
            // bindContent falls back to wrap_content.
            contentView = View.inflate(context, layoutId, null);
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * 设置点击按钮之后是否自动关闭对话框，默认是自动关闭的
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setMessage(int resId) {
            message = context.getResources().getString(resId);
            return this;
        }

        public Builder setMessage(CharSequence msg) {
            message = msg;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setNegativeButton(int resId, OnClickListener listener) {
            negativeText = context.getResources().getString(resId);
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

    }
}
