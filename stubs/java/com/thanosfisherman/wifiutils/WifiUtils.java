/*
 * Stand-in for com.thanosfisherman.wifiutils.WifiUtils of WifiUtils
 * (io.github.thanosfisherman.wifiutils:wifiutils, not served by the package registry). Only the members the app
 * calls: withContext(context).isWifiConnected(ssid), which compares the SSID of the current Wi-Fi connection.
 */
package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiUtils implements WifiConnectorBuilder {
    private final WifiManager wifiManager;

    private WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiConnectorBuilder withContext(Context context) {
        return new WifiUtils(context);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isWifiConnected(String ssid) {
        if (wifiManager == null || ssid == null) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            return false;
        }
        String current = info.getSSID();
        if (current != null && current.length() > 1 && current.startsWith("\"") && current.endsWith("\"")) {
            current = current.substring(1, current.length() - 1);
        }
        return ssid.equals(current);
    }
}
