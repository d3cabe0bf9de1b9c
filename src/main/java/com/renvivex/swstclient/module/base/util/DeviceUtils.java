/*
 * Static helpers for device state: screen size and density, the soft keyboard, Wi-Fi and IP
 * addresses, app storage folders, memory and CPU, audio volume, process and activity checks, and
 * platform probes. Most system services and paths are fetched lazily from the context held by
 * AppContext and kept in static fields, so later calls reuse the first result until a reset or
 * refresh method clears or replaces it. IPv4 addresses move between dotted text and ints whose
 * lowest byte holds the first octet, the order WifiInfo and DhcpInfo use. Notifications are not
 * cleared here; actions are posted on RxBus for subscribers to handle.
 */
package com.renvivex.swstclient.module.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hjq.permissions.XXPermissions;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.R;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ClearNotificationAction;

import app.AppContext;

import io.netty.channel.Channel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * 设备相关工具类
 */
public class DeviceUtils {
    private static final String TAG = "A";

    /**
     * Real display size shared by getCachedScreenHeight and getCachedScreenWidth; whichever runs
     * first fills it, and it is never read again afterwards.
     */
    private static Point sizePx;

    private static final int HEX_RADIX = 16;
    /**
     * Lazily filled caches; each stays set for the life of the process unless a reset or refresh
     * method below replaces it.
     */
    private static WifiManager wifiManager = null;
    private static WindowManager windowManager = null;
    private static InputMethodManager inputMethodManager = null;
    private static WifiInfo wifiInfo = null;
    /**
     * Folder paths are resolved once; if external storage was missing on that first call, the
     * internal fallback stays in use even after storage returns.
     */
    private static String feedbackDir = null;
    private static String downloadApkDir = null;
    private static String mediaDir = null;
    private static String imageDir = null;
    private static String documentDir = null;
    private static String ctcpDir = null;
    /**
     * Request code passed to startActivityForResult by requestOverlayPermission, so the caller's
     * onActivityResult can recognise the overlay settings result.
     */
    public static final int REQUEST_OVERLAY_PERMISSION = 0x123;

    /**
     * Same value as RunningAppProcessInfo.IMPORTANCE_FOREGROUND; the process checks below compare
     * importance for equality with it.
     */
    private static final int FOREGROUND_IMPORTANCE = 100;

    private static String deviceModel = null;

    private DeviceUtils() {
    }

    /**
     * Looks the activity service up from the given context each time, then defers to
     * isServiceRunning.
     */
    public static boolean isServiceRunningInContext(Context context, String className) {
        final ActivityManager manager
                = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return isServiceRunning(manager, className);
    }

    public static void resetInputMethodManager() {
        // Clears the cache so the next getInputMethodManager call fetches the service again from
        // the application context.
        inputMethodManager = null;
    }

    public static void sendClearOutsideNotification(int notificationType) {
        // Posts the action on RxBus with the type in arg1; the clearing itself happens in
        // whichever subscriber handles this action name.
        BaseAction action = new ClearNotificationAction(
                "NotificationLogic.action_clear_notification_outside");
        action.setArg1(notificationType);
        RxBus.getInstance().post(action);
    }

    public static InputMethodManager getInputMethodManager() {
        // Fetched from the application context, not an activity, so the cached manager does not
        // hold on to any one activity.
        if (null == inputMethodManager) {
            inputMethodManager = (InputMethodManager) AppContext.getInstance().getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    public static void hideSoftInput(Activity activity) {
        // getCurrentFocus returns null when no view in the activity has focus; the resulting
        // NullPointerException is caught and only printed, so the call then does nothing.
        if (isInputMethodActive()) {
            try {
                getInputMethodManager().hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hideKeyboard(View view) {
        // Returns the manager's own result, which is false when the keyboard was not shown for
        // this view's window.
        return getInputMethodManager().
                hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isInputMethodActive() {
        return getInputMethodManager().isActive();

    }

    public static void toggleSoftInput2() {
        // Shows the keyboard if hidden and hides it if shown; the show flags are 0 and the hide
        // flags are HIDE_NOT_ALWAYS.
        getInputMethodManager().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public static void setCustomDensity(Activity activity) {
        // ChromeOS windows are resizable, so the density is left to the system there.
        if (DeviceUtils.isChromeOs(activity)) {
            Logger.debug(TAG, "Running on chrome OS, don't set custom density.");
            return;
        }
        Application application = activity.getApplication();
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        Point point = new Point();
        // Uses the real size, which includes system bars, so the result does not change with
        // navigation bar visibility.
        getWindowManager().getDefaultDisplay().getRealSize(point);

        float targetDensity;
        int targetDensityDpi;

        int width = Math.min(point.x, point.y);
        int height = Math.max(point.x, point.y);
        // Screens longer than 1.78:1 (about 16:9) scale by the short side against a 375-wide
        // design, others by the long side against an 812-tall design. Example 1080x2340: ratio
        // 2.17, density 1080 / 375 = 2.88, densityDpi 460. Example 1536x2048: ratio 1.33, density
        // 2048 / 812 = 2.52, densityDpi 403.
        boolean isBaseOnWidth = height * 1.0f / width > 1.78f;


        Logger.debug(TAG, "setCustomDensity ratio:" + (height * 1.0f / width)
                + " isBaseOnWidth:" + isBaseOnWidth + " width:" + width + " height:" + height);
        // 以竖屏的宽度为基准
        if (isBaseOnWidth) {
            targetDensity = width / 375.0f;
            // 160 is the baseline dpi at which density is 1; the cast truncates.
            targetDensityDpi = (int) (160 * targetDensity);
        } else {  // 以竖屏的高度为基准
            targetDensity = height / 812.0f;
            targetDensityDpi = (int) (160 * targetDensity);
        }

        // 修改Application的DisplayMetrics参数
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        // scaledDensity is set equal to density, so text scales the same as other dimensions and
        // the user's font size setting is not applied.
        appDisplayMetrics.scaledDensity = targetDensity;

        // 修改Activity的DisplayMetrics参数
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        // The activity's metrics are set separately from the application's so that resources
        // loaded through either use the new values.
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
        activityDisplayMetrics.scaledDensity = targetDensity;
    }


    public static String getDownloadApkDir() {
        if (downloadApkDir == null) {
            // Falls back to the internal files directory, not the cache, so downloaded files there
            // are not removed by cache cleanup.
            downloadApkDir = getExternalDirOrFiles("download_apk");
        }
        return downloadApkDir;
    }

    public static String getFeedbackDir() {
        if (feedbackDir == null) {
            feedbackDir = getExternalDirOrFiles("feedback");
        }
        return feedbackDir;
    }

    public static double getScreenDiagonalInches() {

        // Stays 0 when any display call throws, so 0 means "unknown" to callers.
        double inches = 0;

        try {
            Display display = getWindowManager().getDefaultDisplay();

            DisplayMetrics dm = new DisplayMetrics();

            display.getMetrics(dm);

            Point point = new Point();

            display.getRealSize(point);
            int x = (point.x);
            int y = (point.y);
            // Physical width and height in inches are pixels divided by dpi, and the diagonal is
            // their hypotenuse. Example 1080x2340 at 400 dpi both ways: 2.7 and 5.85 inches,
            // sqrt(41.51) = 6.44, rounded to 6.4.
            inches = roundTo(Math.sqrt(x / dm.xdpi * (x / dm.xdpi) +
                    (y / dm.ydpi) * (y / dm.ydpi)), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inches;
    }

    private static double roundTo(double value, int decimalPlaces) {
        // new BigDecimal(double) keeps the exact binary value, so halves that are not exactly
        // representable may round down; 2.25 is exact and gives 2.3.
        return
                new BigDecimal(value).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getImageDir() {
        if (imageDir == null) {
            // Image, document and media folders fall back to the internal cache directory, unlike
            // the apk, feedback and ctcp folders which fall back to internal files.
            imageDir = getExternalDirOrCache("image");
        }
        return imageDir;
    }

    public static String getCtcpDir() {
        if (ctcpDir == null) {
            ctcpDir = getExternalDirOrFiles("ctcp");
        }
        return ctcpDir;
    }

    public static String getDocumentDir() {
        if (documentDir == null) {
            documentDir = getExternalDirOrCache("document");
        }
        return documentDir;
    }

    public static String getMediaDir() {
        if (mediaDir == null) {
            mediaDir = getExternalDirOrCache("media");
        }
        return mediaDir;
    }

    public static void clearNotifications() {
        // Posts two actions with no arg1, one for each notification scope; handling is left to the
        // RxBus subscribers.
        RxBus.getInstance().post(new ClearNotificationAction(
                "NotificationLogic.action_clear_notification_inside"));
        RxBus.getInstance().post(new ClearNotificationAction(
                "NotificationLogic.action_clear_notification_outside"));
    }

    public static void sendClearInsideNotification(int notificationType) {
        BaseAction action = new ClearNotificationAction(
                "NotificationLogic.action_clear_notification_inside");
        action.setArg1(notificationType);
        RxBus.getInstance().post(action);
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Reads the platform's own status_bar_height dimen by name; a 0 id means it was not found
        // and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private static String getVersionName(Context context) {
        // Never returns null: a null or empty version name and any lookup failure all give the
        // empty string.
        String versionName = "";
        try {
            //  获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            versionName = packInfo.versionName;
            if (null != versionName && versionName.length() > 0) {
                return versionName;
            }
            return "";
        } catch (Exception e) {
            Logger.error(TAG, "VersionInfo Exception" + e);
        }
        return versionName;
    }

    /**
     * 分割android版本号得到真正的版本号.
     * 例如：1.5.0(c8bf948)分割后刚好得到1.5.0
     */
    public static String getShortVersionName(Context context) {
        String versionName = getVersionName(context);
        // index > 0 skips names that start with "(" and names without one (-1), which are returned
        // whole; the length check is always true once a "(" is found.
        int index = versionName.indexOf("(");
        //注意，如果版本号里有"("字符可能会有问题
        if (index > 0 && index < versionName.length()) {
            String subVersionName = versionName.substring(0, index);
            return subVersionName;

        }
        return versionName;

    }

    public static int getScreenHeight() {
        Point point = new Point();
        // Unlike getCachedScreenHeight, this reads the display on every call, so it follows
        // rotation.
        getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public static int getCachedScreenHeight() {
        if (sizePx == null) {
            sizePx = new Point();
            getWindowManager().getDefaultDisplay().getRealSize(sizePx);
        }
        return sizePx.y;
    }

    public static int getScreenWidth() {
        // Passing null skips the ChromeOS branch, so this always returns the real display width.
        return getScreenWidthPx(null);
    }

    public static int getScreenWidthPx(Context context) {
        // On ChromeOS the window width from the configuration is used, converted from dp to px
        // through DimensionUtils, since the app window need not fill the display.
        if (context != null && isChromeOs(context)) {
            return DimensionUtils.dpToPxInt(
                    context.getResources().getConfiguration().screenWidthDp);
        }
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public static int getCachedScreenWidth() {
        if (sizePx == null) {
            sizePx = new Point();
            getWindowManager().getDefaultDisplay().getRealSize(sizePx);
        }
        return sizePx.x;
    }

    public static int getDisplayHeightPixels() {
        Display display = getWindowManager().getDefaultDisplay();
        try {
            // Calls getRealMetrics through reflection; any failure is printed and 0 returned, so
            // callers must treat 0 as unknown.
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            method.invoke(display, displayMetrics);
            return displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) AppContext.getInstance().getContext().getSystemService(
                    Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static int getWifiIpAddress() {
        // Uses the cached connection info, so the address is the one seen when it was first read
        // or last refreshed via refreshWifiInfo.
        return getCachedWifiInfo().getIpAddress();
    }

    public static int getIpAddress() {
        // On ChromeOS the host's IPv4 address is read from a system property; if it is empty or
        // fails to parse, the Wi-Fi address is used.
        if (isChromeOs(AppContext.getInstance().getContext())) {
            String ip = SystemPropertyUtils.getProperty("arc.net.ipv4.host_address", "");
            Logger.debug(TAG, "ip: " + ip);
            if (!TextUtils.isEmpty(ip)) {
                return ipStringToInt(ip);
            }
        }
        return getWifiIpAddress();
    }

    public static String getRemoteAddress(Channel channel) {
        InetSocketAddress address = (InetSocketAddress) channel.remoteAddress();
        return address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** The phone's own IP address as text (the address a receiver reaches it at). */
    public static String getLocalAddress() {
        return CodecUtils2.getLocalIp();
    }

    public static String getGatewayAddress() {
        WifiManager manager = (WifiManager) AppContext.getInstance().getContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The DHCP gateway int uses the same byte order as the Wi-Fi address, so it goes through
        // intToIpString.
        return intToIpString(manager.getDhcpInfo().gateway);
    }

    public static boolean isServiceRunning(ActivityManager manager, String serviceName) {
        boolean isRunning = false;
        // Integer.MAX_VALUE asks for every running service; only the class name is compared, not
        // the package.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer
                .MAX_VALUE);

        // A null or empty list means no match, so false.
        if (serviceList == null || serviceList.isEmpty()) {
            return isRunning;
        }
        for (int index = 0; index < serviceList.size(); index++) {
            if (serviceList.get(index).service.getClassName().toString().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static int ipStringToInt(String ipString) {
        int ip = 0;
        try {
            // A literal address is parsed without lookup; unparseable input is logged and gives 0.
            InetAddress ipAddress = InetAddress.getByName(ipString);
            ip = inetAddressToInt(ipAddress);
        } catch (UnknownHostException e) {
            Logger.error(TAG, "ipToIntByString " + e);
        }
        return ip;
    }

    public static int inetAddressToInt(InetAddress ipAddress) {
        byte[] temp = ipAddress.getAddress();
        // Only 4-byte IPv4 addresses convert; IPv6 gives 0.
        if (temp.length != 4) {
            return 0;
        }
        return ((temp[3] & 0xff) << 24) | ((temp[2] & 0xff) << 16) |
                ((temp[1] & 0xff) << 8) | (temp[0] & 0xff);
    }

    public static String intToIpString(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static WifiManager getWifiManager() {
        if (wifiManager == null) {
            // Taken from the application context, whose Wi-Fi manager does not tie up an activity.
            wifiManager =
                    (WifiManager) AppContext.getInstance().getContext().getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    private static WifiInfo getCachedWifiInfo() {
        if (wifiInfo == null) {
            wifiInfo = getWifiManager().getConnectionInfo();
        }
        return wifiInfo;
    }

    public static void refreshWifiInfo() {
        wifiInfo = getWifiManager().getConnectionInfo();
    }

    public static boolean isWifiEnabled2() {
        return getWifiManager().isWifiEnabled();
    }

    private static boolean isWifiAvailable() {
        // Reads fresh connection info, not the cache; placeholder names such as "<unknown ssid>"
        // contain "unknown" or "ssid" and count as not available.
        String name = getSsid().toLowerCase();
        return isWifiEnabled2() && !name.contains("unknown") && !name.contains("ssid");
    }

    public static String getSsid() {
        return getWifiManager().getConnectionInfo().getSSID();
    }

    public static String getWifiName() {
        String result;
        String wifiName = getCachedWifiInfo().getSSID();
        if (!TextUtils.isEmpty(wifiName)) {
            // Drops the first and last characters, the quotes getSSID puts around a UTF-8 name:
            // "\"HomeNet\"" gives "HomeNet", and "<unknown ssid>" gives "unknown ssid", caught
            // below.
            result = wifiName.substring(1, wifiName.length() - 1);
            Logger.debug(TAG, "wifiName: " + result);
        } else {
            // Null or empty name gets the generic label.
            return "Wi-Fi";
        }

        if ("unknown ssid".equals(result)) {
            return "Wi-Fi";
        }
        return result;
    }

    public static String getWifiBand() {
        // Frequency is in MHz; both ranges are exclusive. Example: 2437 gives "2.4GHz", 5180 gives
        // "5GHz", and 0 or any 6 GHz value gives "unknown channel band".
        int wifiFreqValue = getWifiManager().getConnectionInfo().getFrequency();
        String frequency;
        if (wifiFreqValue > 2400 && wifiFreqValue < 2500) {
            frequency = "2.4GHz";
        } else if (wifiFreqValue > 4900 && wifiFreqValue < 5900) {
            frequency = "5GHz";
        } else {
            frequency = "unknown channel band";
        }
        return frequency;
    }

    public static boolean isNetworkConnected(Context context) {
        // Only Wi-Fi is considered: a connected Wi-Fi network, or Wi-Fi enabled with a
        // real-looking SSID, counts as connected; mobile data does not.
        boolean isWifiOn = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager
                .TYPE_WIFI);
        if (networkInfo != null) {
            isWifiOn = networkInfo.isConnected();
        }
        return isWifiOn || isWifiAvailable();
    }

    public static boolean isLocationModeEnabled() {
        // A missing LOCATION_MODE setting reads as off, so this returns false.
        return getLocationMode(AppContext.getInstance().getContext()) != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static void openLocationSettings(Context context) {
        try {
            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            //直接定位到位置设置界面
            locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(locationIntent);
        } catch (Exception e) {
            Logger.error(TAG, "Error when open location mode activity");
            // If the location screen cannot be opened, the general settings screen is opened
            // instead; a failure there is not caught.
            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settingsIntent);
        }

    }

    private static int getLocationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    }

    public static double getTotalMemoryGb() {
        BufferedReader localBufferedReader = null;
        FileReader memFileReader = null;
        String memTotal = null;
        try {
            memFileReader = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(memFileReader, 8192);
            // The first line of /proc/meminfo is the MemTotal entry, so token 1 after splitting on
            // whitespace is its number; any failure leaves memTotal null and the result 0.
            memTotal = localBufferedReader.readLine().split("\\s+")[1];
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (memFileReader != null) {
                try {
                    memFileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (memTotal != null) {
            // MemTotal is given in kB
            double gb = new
                    Float(Float.valueOf(memTotal) / 1048576f).doubleValue();
            return (int) Math.ceil(gb);
        } else {
            return 0;
        }

    }

    public static int getCpuBits() {
        // Stays 32 when /proc/cpuinfo is missing, unreadable or its first line lacks "arch64".
        int cpuBits = 32;

        File f = new File("/proc/cpuinfo");
        if (f.exists()) {
            BufferedReader br = null;
            String line;
            InputStream in = null;
            try {
                in = new FileInputStream(f);
                br = new BufferedReader(new InputStreamReader(in), 512);
                line = br.readLine();
                // Only the first line is checked, case-insensitively, so a first line such as
                // "Processor : AArch64 Processor" gives 64.
                if (line != null && line.length() > 0 &&
                        line.toLowerCase(Locale.US).contains("arch64")) {
                    cpuBits = 64;
                }
            } catch (Throwable e) {
                // unreadable cpuinfo falls back to 32 bits
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return cpuBits;
    }

    public static boolean createFile(String path) {
        File file = new File(path);
        // Makes parent folders first so createNewFile does not fail on a missing path.
        createDirectory(file.getParent());
        // True when the file already existed; false only when createNewFile throws.
        boolean result = true;
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean createDirectory(String path) {
        boolean result = true;
        File file = new File(path);
        if (!file.exists()) {
            // True when the folder existed or mkdirs made it.
            result = file.mkdirs();
        }
        return result;
    }

    /**
     * desc : 判断该app的顶部activity是否为指定的activity.
     * @param context     context
     * @param activityClassName 指定activity全名的字符串名称  adb shell dumpsys activity | findstr "mFocusedActivity:",adb shell dumpsys activity | find "mFocusedActivity"
     * @return    是则返回true，否则返回false
     */
    public static boolean isActivityOnTop(Context context, String activityClassName) {
        boolean result = false;
        if (context == null || TextUtils.isEmpty(activityClassName)) {
            return result;
        }
        ActivityManager activityManager
                = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        // Asks only for the top task and compares its top activity's full class name; a null
        // context or empty name gives false.
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
        if (taskInfoList != null && taskInfoList.size() > 0) {
            if (activityClassName.equals(taskInfoList.get(0).topActivity.getClassName())) {
                result = true;
            }
        }
        return result;
    }

    public static AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) AppContext.getInstance().getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    public static void resetAudioManager() {
        audioManager = null;
    }

    /** Forgets the cached audio manager when a media session ends (AvLogic). */
    public static void reset() {
        resetAudioManager();
    }

    private static AudioManager audioManager = null;

    private static int maxVolume = -1;

    private static int getMaxVolume() {
        if (maxVolume == -1) {
            // STREAM_MUSIC maximum is read once and kept; resetAudioManager does not clear it.
            maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return maxVolume;
    }

    private static int toVolumePercent(int volume) {
        // Scales to 0-100 and truncates. Example: volume 7 of max 15 gives 46.
        return (int) (volume * 1.0 / getMaxVolume() * 100);
    }

    public static boolean isProcessRunning(ActivityManager activityManager, String packageName) {

        List<ActivityManager.RunningAppProcessInfo> processList =
                activityManager.getRunningAppProcesses();
        if (processList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            // Requires the process to be exactly foreground importance; a background process with
            // this name returns false.
            if (process.processName.equals(packageName) &&
                    process.importance == FOREGROUND_IMPORTANCE) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppProcessRunning(Context ctx) {
        ActivityManager activityManager =
                (ActivityManager) ctx.getApplicationContext().getSystemService(Context
                        .ACTIVITY_SERVICE);

        // Same check as isProcessRunning, using this app's own package name.
        String packageName1 = ctx.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> processList =
                activityManager.getRunningAppProcesses();
        if (processList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            if (process.processName.equals(packageName1) &&
                    process.importance == FOREGROUND_IMPORTANCE) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlwaysEnabled() {
        return true;

    }

    public static boolean isRtlLayout(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean showLockModeHintIfLocked(Context context) {
        IConnectModeManager connectModeManager = AppContext.getConnectModeManager();
        // Callers treat true as "stop": the request is refused and the lock hint toast has already
        // been shown.
        if (connectModeManager.isEnabled() && connectModeManager.isLocked()) {

            ToastUtil.showShortToastRes(context,
                    R.string.lock_mode_request_hint);
            return true;
        }
        return false;
    }

    private static String getExternalDirOrCache(String dir) {
        // getExternalFilesDir returns null when external storage is unavailable; the fallback is
        // the cache root itself, not a subfolder named dir.
        File externalFilesDir = AppContext.getInstance().getContext().getExternalFilesDir(dir);
        if (externalFilesDir != null) {
            return externalFilesDir.getPath();
        } else {
            //内置disk，无需再判断
            return AppContext.getInstance().getContext().getCacheDir().getAbsolutePath();
        }
    }

    private static String getExternalDirOrFiles(String dir) {
        File externalFilesDir = AppContext.getInstance().getContext().getExternalFilesDir(dir);
        // Same as getExternalDirOrCache, but the fallback is the internal files root.
        if (externalFilesDir != null) {
            return externalFilesDir.getPath();
        } else {
            //内置disk，无需再判断
            return AppContext.getInstance().getContext().getFilesDir().getAbsolutePath();
        }
    }

    public static int getVolumePercent() {
        AudioManager audioManager = getAudioManager();
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return toVolumePercent(volume);
    }

    public static void decreaseVolume() {
        // Moves one step down without playing a sound or vibrating.
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public static void increaseVolume() {
        // Moves one step up without playing a sound or vibrating.
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

    }

    /** Keeps the screen on while the activity's window is shown. */
    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setFullScreen(Activity activity) {
        // The mask limits the change to the fullscreen bit, leaving other window flags as they
        // are.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static String getDeviceModel() {
        // Build.MODEL is read once and cached.
        if (deviceModel == null) {
            new Build();
            deviceModel = android.os.Build.MODEL;
        }
        return deviceModel;
    }

    public static boolean isSamsung() {
        String brand = Build.BRAND;
        // Case-insensitive; an empty brand gives false.
        if (!TextUtils.isEmpty(brand)) {
            return brand.toLowerCase().contains("samsung");
        }
        return false;
    }

    public static boolean isChromeOs(Context context) {
        // Check if is running on ChromeOS
        PackageManager pm = context.getPackageManager();
        // This system feature is only present on ChromeOS devices running Android apps.
        return pm.hasSystemFeature("org.chromium.arc.device_management");
    }

    public static boolean isChromeOsBelowApi30(Context context) {
        // The ChromeOS split is at API level 30.
        return isChromeOs(context) && 30 > Build.VERSION.SDK_INT;
    }

    public static boolean isChromeOsApi30Plus(Context context) {
        return isChromeOs(context) && 30 <= Build.VERSION.SDK_INT;
    }

    public static boolean isAndroidOreoOrAbove() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isPixelDevice() {
        // Model names are compared in lower case with Locale.ROOT, so the device locale does not
        // change the match; AOSP emulators are counted as Pixel.
        return Build.MODEL.toLowerCase(Locale.ROOT).contains("pixel") || isAospEmulator();
    }

    public static boolean isAospEmulator() {
        return Build.MODEL.toLowerCase(Locale.ROOT).contains("aosp on");
    }

    public static boolean isRedmiK20Pro() {
        String model = android.os.Build.MODEL;
        // Case-sensitive substring match on the model; the result is logged each call.
        boolean result = model != null && model.contains("Redmi K20 Pro");
        Logger.debug(TAG, "isRedmiK20 model:" + model + " result:" + result);
        return result;
    }

    public static void requestOverlayPermission(Activity activity, String appName, boolean isUseComponent) {
        Context context = activity.getApplicationContext();
        // With isUseComponent the XXPermissions settings page is opened regardless of the current
        // grant.
        if (isUseComponent) {
            XXPermissions.gotoPermissionSettings(activity, false);
        } else {
            // Only when overlays are not yet allowed; appName must be the package name, since it
            // forms the "package:" URI of the settings screen.
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + appName));
                activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            }
        }
    }

    /**
     * 根据类名直接获取DeclaredField
     */
    public static Field getDeclaredFieldByName(Class<?> clz, String fieldName) {
        // Only fields declared directly on clz are searched, not superclass fields.
        Field[] declaredFields = clz.getDeclaredFields();
        for (Field field : declaredFields
             ) {
            // Field.toString ends with the declaring class name, a dot and the field name, so the
            // leading dot stops a match on a longer name that only ends the same way; the first
            // match wins.
            if (field.toString().endsWith("." + fieldName)) {
                return field;
            }
        }
        // Thrown when no declared field has that name.
        throw new NoSuchElementException();

    }


}
