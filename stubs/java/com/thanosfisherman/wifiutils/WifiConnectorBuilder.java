/*
 * Stand-in for com.thanosfisherman.wifiutils.WifiConnectorBuilder of WifiUtils
 * (io.github.thanosfisherman.wifiutils:wifiutils, not served by the package registry). Only the member the app calls.
 */
package com.thanosfisherman.wifiutils;

public interface WifiConnectorBuilder {
    /** Whether the device is connected to the Wi-Fi network with this SSID. */
    boolean isWifiConnected(String ssid);
}
