package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.os.SystemClock;

import com.renvivex.fridayreport.AgentConfig;
import com.renvivex.fridayreport.FridayAnalyzeAgent;
import com.renvivex.swstclient.module.base.model.ObjectCache;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;

/**
 * The app's facade over the Friday analytics agent (com.renvivex.fridayreport): events, durations,
 * page and app foreground tracking. Nothing is reported until {@link #initialize(Context)} has run
 * (the user-experience plan is on) and while reporting is enabled.
 */
public final class FridayUtil {
    private static final String KEY_DURATION = "duration";
    private static final String FIRST_USE_EVENT = "client_first_use_function";
    private static final String FIRST_USE_KEY_PREFIX = "key_first_use_";

    private static volatile boolean initialized;
    private static volatile boolean enabled = true;

    private FridayUtil() {
    }

    /** Starts the agent once, with the app's version, reporting to the developer setting's server if it names one. */
    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        AgentConfig.setAppVersion(DeviceUtils.getShortVersionName(context));
        String server = AppContext.getApp().getConfig().getServerUrl();
        if (!server.isEmpty()) {
            AgentConfig.setServerUrl(server);
        }
        FridayAnalyzeAgent.init(context.getApplicationContext());
        initialized = true;
    }

    /** Same as {@link #initialize(Context)} (DataAnalyzerInitializer's name). */
    public static void init(Context context) {
        initialize(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Sends what is pending and stops reporting until the next {@link #initialize(Context)}. */
    public static synchronized void release() {
        if (initialized) {
            FridayAnalyzeAgent.flush();
        }
        initialized = false;
    }

    /** Turns event and session reporting on or off (the user-experience plan switch). */
    public static void setEnabled(boolean enable) {
        enabled = enable;
        AgentConfig.setEventEnabled(enable);
        AgentConfig.setSessionEnabled(enable);
    }

    /** Same as {@link #setEnabled(boolean)} (DataAnalyzerInitializer's name). */
    public static void setEnable(boolean enable) {
        setEnabled(enable);
    }

    /** The data server the reports go to (developer settings): the agent's service name. */
    public static void setServerType(String serverType) {
        AgentConfig.setServiceName(serverType);
    }

    private static boolean canReport() {
        return initialized && enabled;
    }

    public static void reportEvent(String name) {
        if (canReport()) {
            FridayAnalyzeAgent.trackEvent(name);
        }
    }

    /** Same as {@link #reportEvent(String)}. */
    public static void onEvent(String name) {
        reportEvent(name);
    }

    public static void reportEventWithParam(String name, String key, Object value) {
        if (canReport()) {
            FridayAnalyzeAgent.trackEvent(name, key, value);
        }
    }

    /** Same as {@link #reportEventWithParam(String, String, Object)}. */
    public static void onEventWithParam(String name, String key, Object value) {
        reportEventWithParam(name, key, value);
    }

    public static void reportEventWithMap(String name, Map<String, ?> params) {
        if (canReport()) {
            FridayAnalyzeAgent.trackEvent(name, new HashMap<String, Object>(params));
        }
    }

    /** Reports the time since {@code startTime} (SystemClock.elapsedRealtime) under {@code name}. */
    public static void reportDuration(String name, long startTime) {
        reportEventWithParam(name, KEY_DURATION, SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * Reports the duration whose start (SystemClock.elapsedRealtime) was put in ObjectCache under
     * {@code name}, and forgets it; nothing when no start was put.
     */
    public static void reportPendingDuration(String name) {
        Object start = ObjectCache.getInstance().getStrong(name);
        if (start instanceof Long) {
            ObjectCache.getInstance().removeStrong(name);
            reportDuration(name, (Long) start);
        }
    }

    /** Reports the first use of a function (screen, photo, camera, ...) once per install. */
    public static void reportFirstUseFunction(String function) {
        if (!canReport()) {
            return;
        }
        String key = FIRST_USE_KEY_PREFIX + function;
        if (!LocalDataHelper.readBoolean(key)) {
            LocalDataHelper.writeBoolean(key, true);
            reportEventWithParam(FIRST_USE_EVENT, "function", function);
        }
    }

    public static void onAppResume(Context context) {
        if (initialized) {
            FridayAnalyzeAgent.onResume(context);
        }
    }

    public static void onAppPause(Context context) {
        if (initialized) {
            FridayAnalyzeAgent.onPause(context);
        }
    }

    /** A page (fragment) comes to the front. */
    public static void onPageStart(String page) {
        if (canReport()) {
            FridayAnalyzeAgent.onPageStart(page);
        }
    }

    /** A page (fragment) leaves the front. */
    public static void onPageStop(String page) {
        if (canReport()) {
            FridayAnalyzeAgent.onPageStop(page);
        }
    }
}
