package com.renvivex.swstclient.module.base.util;

import android.content.res.Configuration;
import android.os.Build;

import app.AppContext;

/**
 * 设备工具类。
 * 提供判断当前设备是否为厂商大屏设备、是否为大屏设备的辅助方法。
 */
public class VendorDeviceUtil {

    /** HRA 系列设备版本号开头标识。 */
    private static final String PREFIX_HRA = "renvivex_HRA";

    /** 厂商系统版本号开头标识。 */
    private static final String PREFIX_OS = "renvivexOS";

    /** 系统标识。 */
    private static final String DISPLAY_VERSION = Build.DISPLAY;

    /**
     * 避免创建实例
     */
    private VendorDeviceUtil() {
    }

    /**
     * 判断当前设备是否为厂商的大屏设备。
     *
     * @return true 表示系统标识匹配且为大屏设备，否则为 false。
     */
    public static boolean isVendorDevice() {
        // Both conditions must hold: a vendor build prefix and a large screen.
        return hasVendorDisplay() && isLargeScreen();
    }

    /**
     * 判断当前的设备是否为大屏设备。
     *
     * 判断依据：屏幕布局尺寸不小于 SCREENLAYOUT_SIZE_LARGE。
     *
     * @return true 表示当前的设备是大屏设备, 否则为 false。
     */
    public static boolean isLargeScreen() {
        // Size bits are compared as numbers, so LARGE and XLARGE pass while SMALL, NORMAL and
        // undefined fail.
        return (AppContext.getInstance().getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断当前设备的系统标识是否为厂商系统。
     *
     * 判断依据：系统标识以 HRA 系列前缀或厂商系统前缀开头，满足该条件即可判定。
     *
     * @return true 表示系统标识匹配, 否则为 false。
     */
    private static boolean hasVendorDisplay() {
        // The prefix match is case-sensitive.
        return DISPLAY_VERSION.startsWith(PREFIX_HRA) || DISPLAY_VERSION.startsWith(PREFIX_OS);
    }
}
