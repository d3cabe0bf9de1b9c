/*
 * Holds process-wide SDK settings in static fields that other classes read when they need them;
 * there is no instance state, and the private constructor throws. Setters store values as given,
 * except the report interval and the session continuation time, which ignore out-of-range input.
 * Device id, model and network type are filled lazily from the application context on first read,
 * so they depend on AppContextHolder.init having run unless they were set explicitly. reset
 * returns most, but not all, settings to their starting values.
 */
package com.renvivex.fridayreport;

import com.renvivex.fridayreport.internal.AppContextHolder;
import com.renvivex.fridayreport.util.AppInfo;
import com.renvivex.fridayreport.util.DeviceInfo;
import com.renvivex.fridayreport.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class AgentConfig {
    public static final String SDK_VERSION = "1.2.6";
    public static final String PLATFORM = "Android";
    /**
     * 30 * 1000 = 30000 ms, the starting value and the reset value for continueSessionMillis.
     */
    private static final long DEFAULT_SESSION_TIME = 30 * 1000;
    private static String deviceId;
    private static boolean anrEnabled;
    private static boolean debug;
    /**
     * SessionManager reads this window: a resume within it of the session start or of the last
     * pause extends the current session instead of starting a new one.
     */
    private static long continueSessionMillis = DEFAULT_SESSION_TIME;
    private static HashMap<String, String> stringExtras = new HashMap<>();
    private static String userId = null;
    private static String appVersion = null;
    private static String deviceModel = null;
    private static String networkType = null;
    private static String channel = null;
    private static Map<String, Object> extras = new HashMap<>();
    /**
     * 0 means no periodic flush; Core.start reads it once, so changes after init have no effect on
     * the timer.
     */
    private static long reportIntervalMillis = 0L;


    private static boolean realtimeReport = false;
    private static String customData = null;
    private static boolean sessionEnabled = true;
    private static boolean javaCrashEnabled = true;
    private static String sessionKey = null;
    /** The agent's server (base URL) the reports go to while no session key asks for a strategy. */
    private static String serverUrl = "https://agent.report.example/";
    private static boolean pageTrackingEnabled = false;
    private static boolean eventEnabled = true;

    private static String serviceName = "friday";
    private static boolean autoPageView = true;
    public static String productKey = "ifp-android-friday";


    private AgentConfig() {
        throw new IllegalAccessError("Utility class");
    }

    public static void setDeviceId(String deviceId) {
        AgentConfig.deviceId = deviceId;
    }

    public static void setDebug(boolean debug) {
        AgentConfig.debug = debug;
    }

    public static void setAppVersion(String appVersion2) {
        appVersion = appVersion2;
    }

    public static void setUserId(String userId2) {
        userId = userId2;
    }

    public static void setDeviceModel(String deviceModel2) {
        deviceModel = deviceModel2;
    }

    public static void setNetworkType(String networkType2) {
        networkType = networkType2;
    }

    public static void setChannel(String channel2) {
        channel = channel2;
    }

    public static void setServiceName(String serviceName2) {
        serviceName = serviceName2;
    }

    public static void setPageTrackingEnabled(boolean pageTrackingEnabled) {
        AgentConfig.pageTrackingEnabled = pageTrackingEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        Logger.setEnabled(enabled);
    }

    public static void setAnrEnabled(boolean anrEnabled) {
        AgentConfig.anrEnabled = anrEnabled;
    }

    public static void setRealtimeReport(boolean realtimeReport) {
        AgentConfig.realtimeReport = realtimeReport;
    }

    public static void setSessionEnabled(boolean enabled) {
        sessionEnabled = enabled;
    }

    public static void setEventEnabled(boolean eventEnabled) {
        AgentConfig.eventEnabled = eventEnabled;
    }

    /**
     * Only values strictly above 30000 are stored; anything else is silently ignored and the
     * previous value stays. For example, 30000 leaves the current value (0 by default), while
     * 30001 is accepted.
     */
    public static void setReportIntervalMillis(long reportIntervalMillis) {
        if (reportIntervalMillis > 30000L) {
            AgentConfig.reportIntervalMillis = reportIntervalMillis;
        }
    }

    public static void setJavaCrashEnabled(boolean javaCrashEnabled) {
        AgentConfig.javaCrashEnabled = javaCrashEnabled;
    }

    /**
     * Zero and negative windows are logged and ignored, so the value stays positive.
     */
    public static void setContinueSessionMillis(long millis) {
        if (millis <= 0) {
            Logger.log("ContinueSessionMillis <= 0");
            return;
        }
        continueSessionMillis = millis;
    }

    public static void setAutoPageView(boolean autoPageView) {
        AgentConfig.autoPageView = autoPageView;
    }

    public static void setCustomData(String customData) {
        AgentConfig.customData = customData;
    }

    /**
     * Backed by a plain HashMap, so a repeated key replaces the earlier value and null keys or
     * values are accepted.
     */
    public static void putExtra(String key, Object data) {
        extras.put(key, data);
    }

    public static void putStringExtra(String key, String data) {
        stringExtras.put(key, data);
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setServerUrl(String serverUrl) {
        AgentConfig.serverUrl = serverUrl;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * Lazy fill: while deviceId is null, the value comes from AppInfo using the holder's context,
     * which is null until AppContextHolder.init runs. A null result is not cached, so the lookup
     * repeats on the next call.
     */
    public static String getDeviceId() {
        if (deviceId == null) {
            deviceId = AppInfo.getDeviceId(AppContextHolder.getAppContext());
        }
        return deviceId;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Returns the live map, not a copy, so any change a caller makes shows up in later reads and
     * in what putExtra stores.
     */
    public static Map<String, Object> getExtras() {
        return extras;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Same lazy pattern as getDeviceId: the value is looked up once it is first needed and is kept
     * once it is non-null.
     */
    public static String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = DeviceInfo.getDeviceModel(AppContextHolder.getAppContext());
        }
        return deviceModel;
    }

    public static String getNetworkType() {
        if (networkType == null) {
            networkType = DeviceInfo.getNetworkType(AppContextHolder.getAppContext());
        }
        return networkType;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getServiceName() {
        return serviceName;
    }

    /**
     * Also the live map that putStringExtra writes into.
     */
    public static Map<String, String> getStringExtras() {
        return stringExtras;
    }

    public static long getReportIntervalMillis() {
        return reportIntervalMillis;
    }

    public static long getContinueSessionMillis() {
        return continueSessionMillis;
    }

    public static String getCustomData() {
        return customData;
    }

    public static boolean isPageTrackingEnabled() {
        return pageTrackingEnabled;
    }

    public static boolean isLogEnabled() {
        return Logger.isEnabled();
    }

    public static boolean isAnrEnabled() {
        return anrEnabled;
    }

    public static boolean isRealtimeReport() {
        return realtimeReport;
    }

    public static boolean isSessionEnabled() {
        return sessionEnabled;
    }

    public static boolean isEventEnabled() {
        return eventEnabled;
    }

    public static boolean isJavaCrashEnabled() {
        return javaCrashEnabled;
    }

    public static boolean isAutoPageView() {
        return autoPageView;
    }

    /**
     * Clears ids, extras, cached device values and the interval, and puts the continuation window
     * back to 30000 ms. sessionEnabled, javaCrashEnabled, eventEnabled, autoPageView, serverUrl,
     * serviceName and productKey keep their current values. Logger's enabled state is not touched
     * either.
     */
    public static void reset() {
        deviceId = null;
        anrEnabled = false;
        debug = false;
        continueSessionMillis = DEFAULT_SESSION_TIME;
        stringExtras.clear();
        userId = null;
        appVersion = null;
        deviceModel = null;
        networkType = null;
        channel = null;
        extras.clear();
        reportIntervalMillis = 0;
        realtimeReport = false;
        customData = null;
        sessionKey = null;
        pageTrackingEnabled = false;
    }

    public static void setSessionKey(String sessionKey) {
        AgentConfig.sessionKey = sessionKey;
    }
}
