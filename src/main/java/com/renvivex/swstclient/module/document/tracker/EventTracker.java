package com.renvivex.swstclient.module.document.tracker;

import com.renvivex.log.loglib.Logger;

/** Notes failures of document casting in the log: an event type and the receiver it happened with. */
public final class EventTracker {
    private static final String TAG = "EventTracker";

    private EventTracker() {
    }

    public static void report(int type, Object info) {
        Logger.debug(TAG, "event " + type + ": " + info);
    }
}
