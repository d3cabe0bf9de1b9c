package com.google.android.gms.common.util;

import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.core.os.BuildCompat;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class v_2 {

    /**
     * Static methods only; not meant to be instantiated.
     */
    private v_2() {}

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.HONEYCOMB)
    @KeepForSdk
    @Deprecated
    public static boolean a() {
        // Returns true on every device, so callers' pre-Honeycomb branches never run.
        return true;
    }

    /**
     * Check if version is at least Honeycomb MR1.
     *
     * @return {@code true} if the current version is Honeycomb_MR1 or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @KeepForSdk
    public static boolean b() {
        // Like the checks through m(), this returns true unconditionally and never reads SDK_INT.
        return true;
    }

    /**
     * Check if version is at least Ice Cream Sandwich.
     *
     * @return {@code true} if the current version is ICE_CREAM_SANDWICH or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @KeepForSdk
    public static boolean c() {
        return true;
    }

    /**
     * Check if version is at least Ice Cream Sandwich MR1.
     *
     * @return {@code true} if the current version is Ice Cream Sandwich MR1 or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @KeepForSdk
    public static boolean d() {
        return true;
    }

    /**
     * Check if version is at least Jelly Bean.
     *
     * @return {@code true} if the current version is Jelly Bean or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.JELLY_BEAN)
    @KeepForSdk
    public static boolean e() {
        return true;
    }

    /**
     * Check if version is at least Jelly Bean MR1.
     *
     * @return {@code true} if the current version is Jelly Bean MR1 or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @KeepForSdk
    public static boolean f() {
        return true;
    }

    /**
     * Check if version is at least Jelly Bean MR2.
     *
     * @return {@code true} if the current version is Jelly Bean MR2 or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @KeepForSdk
    public static boolean g() {
        return true;
    }

    /**
     * Check if version is at least KitKat.
     *
     * @return {@code true} if the current version is KitKat or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.KITKAT)
    @KeepForSdk
    public static boolean h() {
        return true;
    }

    /**
     * Check if version is at least KitKat Watch.
     *
     * @return {@code true} if the current version is KitKat Watch or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.KITKAT_WATCH)
    @KeepForSdk
    public static boolean i() {
        return true;
    }

    /**
     * Check if version is at least Lollipop.
     *
     * @return {@code true} if the current version is Lollipop or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP)
    @KeepForSdk
    public static boolean j() {
        return true;
    }

    /**
     * Check if version is at least Lollipop MR1.
     *
     * @return {@code true} if the current version is Lollipop MR1 or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @KeepForSdk
    public static boolean k() {
        return true;
    }

    /**
     * Check if version is at least Marshmallow.
     *
     * @return {@code true} if the current version is Marshmallow or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.M)
    @KeepForSdk
    public static boolean l() {
        return true;
    }

    /**
     * Check if version is at least Nougat.
     *
     * @return {@code true} if the current version is Nougat or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N)
    @KeepForSdk
    public static boolean m() {
        return true;
    }

    /**
     * Check if version is at least Oreo.
     *
     * @return {@code true} if the current version is Oreo or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O)
    @KeepForSdk
    public static boolean n() {
        // The first check that reads SDK_INT; 26 is the API level of Oreo (O).
        return Build.VERSION.SDK_INT >= 26;
    }

    /**
     * Check if version is at least Pie.
     *
     * @return {@code true} if the current version is Pie or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.P)
    @KeepForSdk
    public static boolean o() {
        // 28 is Pie (P); z_2.b() depends on this to pick the direct isIsolated call.
        return Build.VERSION.SDK_INT >= 28;
    }

    /**
     * Check if version is at least Q.
     *
     * @return {@code true} if the current version is Q or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.Q)
    @KeepForSdk
    public static boolean p() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Check if version is at least R.
     *
     * @return {@code true} if the current version is R or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
    @KeepForSdk
    public static boolean q() {
        // Each check from here on is a plain comparison; for example, a device on API 31 gets true
        // from q() and r(), but false from s().
        return Build.VERSION.SDK_INT >= 30;
    }

    /**
     * Check if version is at least S.
     *
     * @return {@code true} if the current version is at least S.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S)
    @KeepForSdk
    public static boolean r() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /**
     * Checks if version is at least S_v2.
     *
     * @return {@code true} if the current version is S_v2 or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S_V2)
    @KeepForSdk
    public static boolean s() {
        return Build.VERSION.SDK_INT >= 32;
    }

    /**
     * Checks if version is at least T.
     *
     * @return {@code true} if the current version is T or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.TIRAMISU)
    @KeepForSdk
    public static boolean t() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /**
     * Checks if version is at least U.
     *
     * @return {@code true} if the current version is U or later.
     *
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    @KeepForSdk
    public static boolean u() {
        return Build.VERSION.SDK_INT >= 34;
    }

    /**
     * Checks if version is at least V.
     *
     * @return {@code true} if the current version is V or later.
     *
     */
    @ChecksSdkIntAtLeast(api = 35, codename = "VanillaIceCream")
    @KeepForSdk
    public static boolean v() {
        // u() is checked first, but SDK_INT >= 35 already implies >= 34, so the result matches the
        // single comparison below.
        if (!u()) {
            return false;
        }
        return Build.VERSION.SDK_INT >= 35;
    }
}
