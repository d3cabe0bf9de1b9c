package com.renvivex.commons.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Bound to the main looper, so each toast is built and shown on the UI thread whatever thread
     * calls showMessage.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());
    static Toast mToast = null;
    static Object mSyncObj = new Object();

    private ToastUtils() {
    }


    /**
     * 异步显示Toast 默认时间
     *
     * @param context
     * @param message
     */
    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 异步显示Toast 默认时间
     *
     * @param context
     * @param resId
     */
    public static void showMessage(Context context, int resId) {
        showMessage(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示自定义时长Toast
     *
     * @param context
     * @param message
     * @param duration
     */
    public static void showMessage(Context context, String message, int duration) {
        // Each call starts a new thread that only posts to mHandler, so showMessage never blocks
        // and the toast still runs on the main thread.
        new Thread(new ShowToastTask(message, duration, context))
                .start();
    }


    /**
     * 显示自定义时长Toast
     *
     * @param context
     * @param resId
     * @param duration
     */
    public static void showMessage(Context context, int resId, int duration) {

        // The string is resolved on the calling thread, so context must be non-null here as well
        // as later.
        showMessage(context, context.getString(resId), duration);
    }

}
