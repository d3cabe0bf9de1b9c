package com.renvivex.fridayreport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceInfo {
    private DeviceInfo() {
        throw new IllegalAccessError("Utility class");
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * 当前网络类型：WIFI / ETHERNET / MOBILE / NONE
     */
    public static String getNetworkType(Context context) {
        NetworkCapabilities capabilities = capabilities(context);
        if (capabilities == null) {
            return "NONE";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ETHERNET";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "MOBILE";
        }
        return "UNKNOWN";
    }

    public static Map<String, String> getBuildInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("device_model", Build.MODEL);
        info.put("os", "Android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("device_board", Build.BOARD);
        info.put("device_brand", Build.BRAND);
        info.put("device_manutime", Long.toString(Build.TIME));
        info.put("device_manuid", Build.ID);
        info.put("device_name", Build.DEVICE);
        return info;
    }

    /**
     * 时区相对 UTC 的小时数
     */
    public static int getTimeZone(Context context) {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    public static String getCpuInfo() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * @return [国家, 语言]
     */
    public static String[] getCountryAndLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return new String[]{locale.getCountry(), locale.getLanguage()};
    }

    public static String getCarrier(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = manager == null ? null : manager.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return [接入方式, 移动网络子类型]
     */
    public static String[] getAccessInfo(Context context) {
        NetworkCapabilities capabilities = capabilities(context);
        if (capabilities == null) {
            return new String[]{"", ""};
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return new String[]{"Wi-Fi", ""};
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return new String[]{"Ethernet", ""};
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            String subType = "";
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    subType = Integer.toString(manager.getDataNetworkType());
                }
            } catch (SecurityException e) {
                // READ_PHONE_STATE not granted
            }
            return new String[]{"2G/3G/4G", subType};
        }
        return new String[]{"", ""};
    }

    private static NetworkCapabilities capabilities(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        } catch (Exception e) {
            return null;
        }
    }
}
