/*
 * Static facade that forwards analytics and error calls to one lazily created Core. init must run
 * first. It stores the application context, starts the core, and, depending on AgentConfig,
 * installs a default uncaught-exception handler and starts the ANR watcher. Every other public
 * method except getContext and getSessionId checks the initialized flag. If init has not run, each
 * of them logs a warning and returns without reaching the core; isRunning returns false in that
 * case.
 */
package com.renvivex.fridayreport;

import android.content.Context;

import com.renvivex.fridayreport.internal.AppContextHolder;
import com.renvivex.fridayreport.internal.Core;
import com.renvivex.fridayreport.internal.crash.anr.AnrMonitor;
import com.renvivex.fridayreport.util.Logger;

import com.renvivex.fridayreport.internal.crash.UncaughtHandler;

import java.util.HashMap;
import java.util.Map;

public class FridayAnalyzeAgent {

    /**
     * Created on the first getCore call, so getSessionId can create it before init; init then
     * starts that same instance.
     */
    private static Core core;
    /**
     * Set before the context is stored and the core started, so it stays true even if one of those
     * later steps throws.
     */
    private static boolean initialized;

    /**
     * Throwing here means the class cannot be instantiated, even through reflection.
     */
    private FridayAnalyzeAgent() {
        throw new IllegalAccessError("Utility class");
    }

    public static Context getContext() {
        return AppContextHolder.getAppContext();
    }

    /**
     * Always returns a non-null Core, so the null checks in the callers always take the true
     * branch.
     */
    private static Core getCore() {
        if (core == null) {
            core = new Core();
        }
        return core;
    }

    public static String getSessionId() {
        if (getCore() != null) {
            return getCore().getSessionId();
        }
        return null;
    }


    /**
     * A repeated call only logs and returns, so any context passed on a later call is ignored.
     */
    public static void init(Context context) {
        if (initialized) {
            Logger.info("FridayAnalyzeAgent has been initialized");
            return;
        }
        initialized = true;
        // Runs in a fixed order: context holder first, then core start, then the optional crash
        // handler and ANR watcher.
        AppContextHolder.init(context);
        getCore().start();
        if (AgentConfig.isJavaCrashEnabled()) {
            // Replaces whatever default handler the process already had. The config is read only
            // here, so changing it after init has no effect on this step.
            Thread.setDefaultUncaughtExceptionHandler(UncaughtHandler.getInstance());
        }
        if (AgentConfig.isAnrEnabled()) {
            AnrMonitor.getInstance().startWatching();
        }
    }

    /**
     * Reports the core's own state, but only after init; before init it returns false without
     * touching the core.
     */
    public static boolean isRunning() {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return false;
        }
        if (getCore() != null) {
            return getCore().isRunning();
        }
        return false;
    }

    /**
     * Shortcut for reportError with the Java crash type; the same initialized check runs again
     * inside reportError.
     */
    public static void reportJavaCrash(String crashInfo) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        reportError(EventNames.ErrorTypes.JAVA_CRASH, crashInfo);
    }

    public static void reportError(String errorType, String errorMsg) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().reportError(errorType, errorMsg);
        }
    }

    public static void trackEvent(String category) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().trackEvent(category);
        }
    }

    public static void trackEvent(String category, String name) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().trackEvent(category, name);
        }
    }

    /**
     * Wraps the single key and value in a new one-entry HashMap and delegates to the map overload.
     * HashMap accepts a null key or value.
     */
    public static void trackEvent(String category, String key, Object param) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        HashMap<String, Object> extra = new HashMap<>();
        extra.put(key, param);
        trackEvent(category, extra);
    }

    public static void trackEvent(String category, Map<String, Object> params) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().trackEvent(category, params);
        }
    }

    public static void endPageTracking() {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().endPageTracking();
        }
    }

    public static void onPageStart(String pageName) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().onPageStart(pageName);
        }
    }

    public static void onPageStop(String pageName) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().onPageStop(pageName);
        }
    }

    /**
     * The context is passed to the core unchanged; onPause below follows the same pattern.
     */
    public static void onResume(Context context) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().onPause(context);
        }
    }

    public static void flush() {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().flush();
        }
    }

    /**
     * The flag is handed to the core as is; before init the call is dropped with a warning.
     */
    public static void setRealtimeReport(boolean enable) {
        if (!initialized) {
            Logger.warn("FridayAnalyzeAgent had not been initialized.");
            return;
        }
        if (getCore() != null) {
            getCore().setRealtimeReport(enable);
        }
    }
}
