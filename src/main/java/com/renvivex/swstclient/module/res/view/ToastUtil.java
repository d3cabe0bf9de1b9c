package com.renvivex.swstclient.module.res.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivex.swstclient.module.res.R;

/**
 * Toasts with an icon next to the message, shown in the middle of the screen (the feedback screen's
 * "copied" toast).
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static class ToastBuilder {
        private final Context context;
        private int iconRes;
        private CharSequence message;

        public ToastBuilder(Context context) {
            this.context = context;
        }

        public ToastBuilder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public ToastBuilder setMessage(int messageRes) {
            this.message = context.getString(messageRes);
            return this;
        }

        public Toast build() {
            View view = LayoutInflater.from(context).inflate(R.layout.toast_icon_layout, null);
            ImageView iconView = view.findViewById(R.id.toast_icon);
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            } else {
                iconView.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.toast_message)).setText(message);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            return toast;
        }
    }
}
