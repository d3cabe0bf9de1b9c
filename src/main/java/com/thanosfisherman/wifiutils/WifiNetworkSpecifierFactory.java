/*
 * Hands out a new, unconfigured WifiNetworkSpecifier.Builder on every call, keeping no shared
 * state.
 */
package com.thanosfisherman.wifiutils;

import android.net.wifi.WifiNetworkSpecifier;

public final class WifiNetworkSpecifierFactory {
    public static WifiNetworkSpecifier.Builder createBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
