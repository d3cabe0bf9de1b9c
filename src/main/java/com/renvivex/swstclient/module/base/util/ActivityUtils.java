/*
 * Starts activities from any Context and turns a missing target activity into a false return
 * instead of an exception. Both methods set the same launch flags before calling startActivity.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * 启动Activity工具类
 */
public class ActivityUtils {

    private static final String LOG_TAG = "ActivityUtils";

    private ActivityUtils() {
    }

    /**
     * 安全地启动 Activity，不影响调用方，处理相关异常
     *
     * @param context Context
     * @param intent  Intent
     * @return true-成功启动，false-启动失败
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        // setFlags replaces any flags the caller already put on the intent. FLAG_ACTIVITY_NEW_TASK
        // is what lets a non-Activity context, such as the application context, start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught. Other exceptions from startActivity, such
            // as SecurityException, reach the caller.
            Log.d(LOG_TAG, "ActivityNotFoundException when startActivitySafely", e);
        }
        return false;
    }

    /**
     * 根据指定Action启动Activity
     *
     * @param context Context
     * @param action  Action
     * @return true-成功启动，false-启动失败
     */
    public static boolean startActivityByAction(Context context, String action) {
        // A null or empty action returns false without building an intent or trying a launch.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.d(LOG_TAG, "ActivityNotFoundException when startActivitySafely", e);
        }
        return false;
    }

}
