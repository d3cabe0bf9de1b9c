/*
 * Shows short messages as toasts, centred or near the bottom of the screen, from any thread. The
 * post methods set up shared state on first use, then queue the show step on the main-thread
 * handler. The show steps reuse one static toast and swap its text, duration and gravity, so a new
 * message replaces the one on screen instead of stacking.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivex.swstclient.module.base.R;

public class ToastUtil2 {

    /**
     * Guards toast and messageView, which the main thread and callers of init or cancel can touch
     * at the same time.
     */
    private static final Object lock = new Object();
    private static Context appContext;
    private static Toast toast;
    private static TextView messageView;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtil2() {
    }

    /**
     * Replaces the cancelled toast with a fresh custom-view toast, so the next show uses a new
     * instance.
     */
    public static void cancel() {
        synchronized (lock) {
            if (toast != null) {
                toast.cancel();
                initToastView();
            }
        }
    }

    private static void showCenterToast(Context context, String message, int duration) {
        synchronized (lock) {
            if (toast != null && messageView != null) {
                messageView.setText(message);
                toast.setDuration(duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                toast = Toast.makeText(context, message, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    private static void showBottomToast(Context context, String message, int duration) {
        synchronized (lock) {
            if (toast != null && messageView != null) {
                messageView.setText(message);
                toast.setDuration(duration);
                // Gravity is set on every show because the same toast serves both the centre and
                // bottom paths; the 60 offset lifts the toast above the bottom edge.
                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 60);
                toast.show();
            } else {
                toast = Toast.makeText(context, message, duration);
                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 60);
                toast.show();
            }
        }
    }

    /**
     * If building the custom view fails, toast is set to null so the show methods fall back to
     * makeText; both callers hold lock around this.
     */
    private static void initToastView() {
        try {
            toast = new Toast(appContext.getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            View view = LayoutInflater.from(appContext).inflate(R.layout.error_toast_layout, null);
            messageView = view.findViewById(R.id.message);
            toast.setView(view);
        } catch (Exception e) {
            toast = null;
        }
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        synchronized (lock) {
            initToastView();
        }
    }

    public static void showCenterRes(Context context, int messageId) {
        showCenterResWithDuration(context, messageId, Toast.LENGTH_LONG);
    }

    public static void showCenterResWithDuration(Context context, int messageId, int duration) {
        // The string resource is resolved on the calling thread; only the display step is posted
        // to the main thread.
        postCenterToast(context, context.getString(messageId), duration);
    }

    public static void showCenterText(Context context, String message) {
        postCenterToast(context, message, Toast.LENGTH_LONG);
    }

    public static void postCenterToast(Context context, String message, int duration) {
        // Lazy initialisation lets callers skip init, and posting through mainHandler runs the
        // Toast work on the main looper whatever thread calls this.
        if (appContext == null) {
            init(context);
        }
        mainHandler.post(() -> {
            showCenterToast(context, message, duration);
        });
    }

    public static void showBottomRes(Context context, int messageId) {
        showBottomResWithDuration(context, messageId, Toast.LENGTH_LONG);
    }

    public static void showBottomResWithDuration(Context context, int messageId, int duration) {
        postBottomToast(context, context.getString(messageId), duration);
    }

    public static void showBottomText(Context context, String message) {
        postBottomToast(context, message, Toast.LENGTH_LONG);
    }

    public static void postBottomToast(Context context, String message, int duration) {
        if (appContext == null) {
            init(context);
        }
        mainHandler.post(() -> {
            showBottomToast(context, message, duration);
        });
    }

}
