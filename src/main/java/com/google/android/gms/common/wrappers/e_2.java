package com.google.android.gms.common.wrappers;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.android.gms.common.util.v_2;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * A wrapper around the Package Manager.
 *
 */
@KeepForSdk
public class e_2 {
    /**
     * Stored as passed in; f_2 supplies the application context when one exists.
     */
    @NonNull
    protected final Context a;

    /**
     * Wraps the Context's {@link Context#checkCallingOrSelfPermission} method.
     *
     * @param permission The name of the permission we want to test for. {@code
     *     android.Manifest.permission.INTERNET} would be an example.
     *
     * @return {@link PackageManager#PERMISSION_GRANTED} if the calling package is allowed to access
     *     the specified permission.
     *
     */
    @KeepForSdk
    public int a(@NonNull String permission) {
        // During an incoming binder call this checks the caller; otherwise it checks this process.
        return a.checkCallingOrSelfPermission(permission);
    }

    /**
     * Wraps Package Manager's {@link PackageManager#checkPermission} method.
     *
     * @param permission The name of the permission we want to test for. {@code
     *     android.Manifest.permission.INTERNET} would be an example.
     * @param packageName The package to check.
     *
     * @return {@link PackageManager#PERMISSION_GRANTED} if the specified package is allowed to
     *     access the specified permission.
     *
     */
    @KeepForSdk
    public int b(@NonNull String permission, @NonNull String packageName) {
        return a.getPackageManager().checkPermission(permission, packageName);
    }

    /**
     * Returns the {@link ApplicationInfo} objects of the specified package name. The {@code
     * ApplicationInfo} object here is very useful in order to retrieve injected metadata (see
     * {@link ApplicationInfo#metaData}.
     *
     * @param packageName The name of the package that will be looked up. {@code
     *     com.google.firebase}, for example.
     * @param flags Maybe {@link PackageManager#GET_META_DATA}, to enable the meta data of the
     *     injected key value pairs to be retrieved.
     * @return the {@link ApplicationInfo} object associated with the specified package.
     * @throws PackageManager.NameNotFoundException if a package with the given name cannot be found
     *     on the system.
     *
     */
    @KeepForSdk
    public @NonNull ApplicationInfo c(@NonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return a.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * Gets the application's name to be displayed to end-users.
     *
     */
    @KeepForSdk
    public @NonNull CharSequence d(@NonNull String packageName) throws PackageManager.NameNotFoundException {
        // Flags 0 requests no extra data; only the label is needed.
        return a.getPackageManager().getApplicationLabel(a.getPackageManager().getApplicationInfo(packageName, 0));
    }

    /**
     * Gets the application's name and icon to be displayed to end-users.
     */
    @KeepForSdk
    public @NonNull Pair<CharSequence, Drawable> e(@NonNull String packageName) throws PackageManager.NameNotFoundException {
        // The ApplicationInfo is looked up once and reused for both the label and the icon.
        ApplicationInfo applicationInfo = a.getPackageManager().getApplicationInfo(packageName, 0);
        return Pair.create(
                a.getPackageManager().getApplicationLabel(applicationInfo),
                a.getPackageManager().getApplicationIcon(applicationInfo));
    }

    /**
     * Returns a package's information. (Wraps {@link PackageManager#getPackageInfo}.)
     *
     * @param packageName the full name (i.e. com.example.foo) of the package
     * @param flags maybe {@link PackageManager#GET_ACTIVITIES}, or any of the other constants that
     *     can be found on {@link PackageManager}.
     * @return Information about the package
     * @throws PackageManager.NameNotFoundException if a package with the given name cannot be found
     *     on the system.
     *
     */
    @KeepForSdk
    public @NonNull PackageInfo f(@NonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return a.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Gets all the packages for a UID. This is useful if multiple packages share the same UID.
     *
     * @param uid the uid of the package(s) to be looked up
     * @return the package names of the UID
     *
     */
    @KeepForSdk
    public @NonNull String[] g(int uid) {
        return a.getPackageManager().getPackagesForUid(uid);
    }

    /**
     * Returns true if the calling package is running within the context of an Android Instant App
     * (e.g. running inside the Android Instant App run time).
     *
     */
    @KeepForSdk
    public boolean h() {
        // A call from this process, or one made outside any binder call, is answered by the cached
        // check in c.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return c.a(a);
        }
        // Per-package instant-app queries need API 26; below that, remote callers are always
        // reported as not instant apps.
        if (v_2.n() /* >= 26 */) {
            String packageName = a.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid returns null for a uid with no package, which is reported as false.
            return (packageName == null) ? false : a.getPackageManager().isInstantApp(packageName);
        }
        return false;
    }

    /**
     * Returns true only if the package belongs to the uid; AppOpsManager.checkPackage throws
     * SecurityException otherwise.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean i(int uid, @NonNull String packageName) {
        try {
            AppOpsManager appOps = (AppOpsManager) a.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                // This NullPointerException is not caught below and reaches the caller.
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            }
            appOps.checkPackage(uid, packageName);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    public e_2(@NonNull Context context) {
        this.a = context;
    }
}
