package com.renvivex.swstclient.module.base.util;

/**
 * Float comparison with a tolerance (sensor values).
 */
public final class NearlyEqualUtil {
    public static final float EPSILON = 1e-6f;

    private NearlyEqualUtil() {
    }

    public static boolean isNearlyEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
