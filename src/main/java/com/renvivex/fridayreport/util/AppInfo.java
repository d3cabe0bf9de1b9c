package com.renvivex.fridayreport.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class AppInfo {
    private static final String PREF_NAME = "friday_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private AppInfo() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * 设备标识：ANDROID_ID，取不到时用一个保存下来的随机 UUID
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String saved = preferences.getString(KEY_DEVICE_ID, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, saved).apply();
        }
        return saved;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.error("getPackageInfo", e);
            return null;
        }
    }
}
