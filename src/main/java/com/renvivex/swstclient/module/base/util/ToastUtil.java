/*
 * Shows toasts through one cached Toast that each showToastText call reuses, so quick successive
 * messages replace each other instead of queuing. showStandaloneToast builds a new one each time.
 * Creating a Toast needs a thread with a Looper, normally the main thread.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtil {

    /**
     * Created from the application context, so this static reference does not hold an Activity.
     * All callers share it, and it is never released.
     */
    private static Toast toast;

    private ToastUtil() {
    }

    public static void showToastRes(Context context, @StringRes int resId, int duration) {
        // resId must exist, or getString throws Resources.NotFoundException.
        showToastText(context, context.getString(resId), duration);
    }

    /**
     * 显示Toast
     *
     * @param text     文字内容
     * @param duration 显示时间
     */
    public static void showToastText(Context context, CharSequence text, int duration) {
        if (toast != null) {
            //存在Toast对象，修改显示的内容
            toast.setText(text);
            toast.setDuration(duration);
        } else {
            //不存在Toast对象，创建新的Toast对象
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        }
        toast.show();
    }

    /**
     * 显示单次的Toast，每次都是新的Toast，不共用
     *
     * @param text     文字内容
     * @param duration 显示时间
     */
    public static void showStandaloneToast(Context context, String text, int duration) {
        // Uses the caller's context directly and is not cached, so overlapping calls each queue
        // their own toast.
        Toast standaloneToast = Toast.makeText(context, "", duration);
        standaloneToast.setText(text);
        standaloneToast.show();
    }

    /**
     * 显示长时Toast
     *
     * @param resId 文字资源id
     */
    public static void showLongToastRes(Context context, @StringRes int resId) {
        showToastRes(context, resId, Toast.LENGTH_LONG);
    }

    /**
     * 显示长时Toast
     *
     * @param text 文字内容
     */
    public static void showLongToastText(Context context, String text) {
        showToastText(context, text, Toast.LENGTH_LONG);
    }


    /**
     * 显示短时Toast
     *
     * @param resId 文字资源id
     */
    public static void showShortToastRes(Context context, @StringRes int resId) {
        showToastRes(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示短时Toast
     *
     * @param text 文字内容
     */
    public static void showShortToastText(Context context, String text) {
        showToastText(context, text, Toast.LENGTH_SHORT);
    }
}
