package com.renvivex.swstclient.module.base.util;

import android.os.SystemClock;

/**
 * Click debounce shared by the menu and the mirror button: one action per interval.
 */
public final class ActionThrottle {
    /** The shortest time between two allowed actions. */
    public static final long MIN_INTERVAL_MS = 500L;

    private static long lastActionTime = Long.MIN_VALUE / 2;

    private ActionThrottle() {
    }

    /** True, and the interval restarts, when the last allowed action is at least MIN_INTERVAL_MS old. */
    public static synchronized boolean allowAction() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastActionTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastActionTime = now;
        return true;
    }
}
