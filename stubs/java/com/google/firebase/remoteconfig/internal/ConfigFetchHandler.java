/*
 * Stand-in for com.google.firebase.remoteconfig.internal.ConfigFetchHandler of firebase-config
 * (Firebase is not served by the package registry): only the default minimum fetch interval.
 */
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {
    /** 12 hours, as in the real library. */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12L * 60 * 60;

    private ConfigFetchHandler() {
    }
}
