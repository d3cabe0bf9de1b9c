/*
 * Process-wide key/value store with two separate maps: weak entries can vanish once their value is
 * unreachable elsewhere, while strong entries stay until they are removed. A single instance is
 * reached through a lazy holder class, and the same key can exist in both maps independently.
 */
package com.renvivex.swstclient.module.base.model;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ObjectCache {

    private Map<String, WeakReference<Object>> weakCache = new HashMap<>();
    private Map<String, Object> strongCache = new HashMap<>();

    /**
     * The holder class is initialised on the first call, and the JVM runs that initialisation
     * once, so every caller gets the same instance.
     */
    public static ObjectCache getInstance() {
        return InstanceHolder.getInstance();
    }

    public void removeWeak(String key) {
        if (weakCache.containsKey(key)) {
            weakCache.remove(key);
        }
    }

    public void removeStrong(String key) {
        if (strongCache.containsKey(key)) {
            strongCache.remove(key);
        }
    }

    /**
     * Returns null both when the key was never stored and when its value has been collected; a
     * collected entry stays in the map until removeWeak or another putWeak replaces it.
     */
    public Object getWeak(String key) {
        WeakReference<Object> ref = weakCache.get(key);
        return ref == null ? null : ref.get();
    }

    public Object getStrong(String key) {
        return strongCache.get(key);
    }

    /**
     * Overwrites any earlier weak entry for the key; the cache does not keep the value alive.
     */
    public void putWeak(String key, Object data) {
        weakCache.put(key, new WeakReference<>(data));
    }

    public void putStrong(String key, Object data) {
        strongCache.put(key, data);
    }

    private ObjectCache() {

    }

    private static class InstanceHolder {

        private static ObjectCache instance = new ObjectCache();

        static ObjectCache getInstance() {
            return instance;
        }
    }
}
