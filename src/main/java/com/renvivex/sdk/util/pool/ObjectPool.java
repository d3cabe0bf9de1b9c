package com.renvivex.sdk.util.pool;

import java.util.ArrayDeque;

/** A bounded pool of reusable objects. */
public class ObjectPool<T extends Recyclable> {
    private final ArrayDeque<T> free = new ArrayDeque<>();
    private final int maxSize;

    public ObjectPool(int maxSize) {
        this.maxSize = maxSize;
    }

    /** A pooled object, or null when the pool is empty. */
    public synchronized T acquire() {
        return free.pollLast();
    }

    /** Clears the object and keeps it for a later {@link #acquire()}, unless the pool is full or holds it already. */
    public void recycle(T item) {
        if (item == null) {
            return;
        }
        item.clear();
        synchronized (this) {
            if (free.size() < maxSize && !free.contains(item)) {
                free.addLast(item);
            }
        }
    }
}
