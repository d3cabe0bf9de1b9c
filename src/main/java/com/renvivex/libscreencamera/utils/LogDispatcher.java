/*
 * Sends each log line to Logger.debug and then to every registered LogListener in the order they
 * were added. The listener list is static: addListener creates it on first use and clearListeners
 * sets it back to null.
 */
package com.renvivex.libscreencamera.utils;

import com.renvivex.log.loglib.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogDispatcher {
    private static List<LogListener> listeners;

    public static void dispatch(String tag, String message) {
        Logger.debug(tag, message);
        if(listeners == null || listeners.size() == 0) {
            return;
        }

        Iterator listenerIterator = listeners.iterator();

        while(listenerIterator.hasNext()) {
            LogListener listener = (LogListener)listenerIterator.next();
            listener.onLog(tag, message);
        }

    }

    public static void addListener(LogListener listener) {
        if(listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    public static void clearListeners() {
        if(listeners != null) {
            listeners.clear();
        }

        listeners = null;
    }

    /**
     * List.remove drops one occurrence, so a listener added twice still gets calls.
     */
    public static void removeListener(LogListener listener) {
        if(listeners != null) {
            listeners.remove(listener);
        }

    }

    public interface LogListener {
        void onLog(String tag, String message);
    }
}
