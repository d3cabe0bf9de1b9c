/*
 * Fixes the region as a constant, so isOverseas always returns true.
 */
package com.renvivex.swstclient.util;

public class RegionConfig {
    public static final String REGION = "overseas";
    public static boolean isOverseas() {
        return "overseas".equals(REGION);
    }
}
