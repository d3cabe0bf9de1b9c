package com.renvivex.sdk.util.pool;

/**
 * An object that can go back to an {@link ObjectPool} once used: {@link #recycle()} hands it back,
 * {@link #clear()} drops the state it carried.
 */
public interface Recyclable {
    void recycle();

    void clear();
}
