package com.renvivex.sdk.util.pool;

/** Makes the pools that the command classes reuse their instances from. */
public final class PoolFactory {
    private static final int DEFAULT_SIZE = 10;

    private PoolFactory() {
    }

    public static <T extends Recyclable> ObjectPool<T> newPool() {
        return new ObjectPool<>(DEFAULT_SIZE);
    }
}
