package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the active network's transport (Wi-Fi / Ethernet) and, on Wi-Fi, the SSID and BSSID.
 */
public class NetworkInfoCollector {
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /** What the active network is. */
    public static class NetworkDetails {
        public boolean isWifi;
        public boolean isEthernet;
        /** The SSID without quotes, "" when unknown or not on Wi-Fi. */
        public String wifiSsid = "";
        /** "" when unknown or not on Wi-Fi. */
        public String wifiBssid = "";
    }

    private final Context context;

    public NetworkInfoCollector(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public NetworkDetails collectNetworkDetails() {
        NetworkDetails details = new NetworkDetails();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return details;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null) {
            return details;
        }
        details.isWifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        details.isEthernet = caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        if (details.isWifi) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (info != null) {
                details.wifiSsid = stripQuotes(info.getSSID());
                details.wifiBssid = info.getBSSID() == null ? "" : info.getBSSID();
            }
        }
        return details;
    }

    private static String stripQuotes(String ssid) {
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
