package com.renvivex.libmyousdk.net;

public final class NetConstants {
    /** Update service base URLs; the real hosts are not in the tree (placeholders). */
    public static final String BASE_URL = "https://ota.update.example/";
    /**
     * Retrofit requires a base URL to end in "/", and both of these do.
     */
    public static final String DEBUG_BASE_URL = "https://ota-test.update.example/";
}
