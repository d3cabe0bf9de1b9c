/*
 * Reports Wi-Fi details as text and estimates whether Wi-Fi 6 is available. isWifi6Supported first
 * judges the current connection through isWifi6Connection. When Wi-Fi is off or there is no
 * connection info, it falls back to hasWifi6Reflection, which looks for certain WifiManager method
 * names or for markers in the ro.wifi.capabilities property.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.renvivex.log.loglib.Logger;

import java.lang.reflect.Method;

public class Wifi6Detector {

    private static final String LOG_TAG = "Wifi6Detector";

    public static String buildWifiDiagnostics(Context context) {
        // Each line reads "Label: value". An exception partway through appends its message and
        // returns the lines gathered so far.
        StringBuilder info = new StringBuilder();
        int sdkInt = Build.VERSION.SDK_INT;
        info.append("Android Version: ").append(sdkInt).append("\n");
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                info.append("WiFi Enabled: ")
                        .append(wifiManager.isWifiEnabled())
                        .append("\n");
                if (wifiManager.isWifiEnabled()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        info.append("Current SSID: ").append(wifiInfo.getSSID()).append("\n");
                        info.append("Current Frequency: ").append(wifiInfo.getFrequency()).append(" MHz\n");
                        // getWifiStandard exists only from API 30 (R), so older devices omit this
                        // line.
                        if (sdkInt >= Build.VERSION_CODES.R) {
                            info.append("WiFi Standard: ").append(wifiInfo.getWifiStandard()).append("\n");
                        }
                    }
                }
            }
            // Read even when the manager is null or Wi-Fi is off, with "Unknown" as the default
            // text.
            String capabilities = SystemPropertyUtils.getProperty("ro.wifi.capabilities", "Unknown");
            info.append("WiFi Capabilities: ").append(capabilities).append("\n");
        } catch (Exception e) {
            info.append("Error getting WiFi information: ").append(e.getMessage());
        }
        return info.toString();
    }

    public static boolean isWifi6Supported(Context context) {
        try {
            // Below API 29 (Q), the result is always false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.isWifiEnabled()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        return isWifi6Connection(wifiInfo);
                    }
                }
                // Reached when Wi-Fi is off, the manager is null, or there is no connection info.
                // A null manager throws inside hasWifi6Reflection, which catches it and returns
                // false.
                return hasWifi6Reflection(wifiManager);
            }
        } catch (Exception e) {
            Logger.errorThrowable("Wifi6Detector", "Error detecting WiFi6 support", e);
        }
        return false;
    }

    private static boolean hasWifi6Reflection(WifiManager wifiManager) {
        try {
            // Returns true at once if any public method name contains one of the three fragments,
            // whatever that method would report.
            Method[] methods = wifiManager.getClass().getMethods();
            for (Method method : methods) {
                if (method.getName().contains("getWifiStandard") || method.getName().contains("isWifi6Supported") || method.getName().contains("getCapabilities")) {
                    Logger.debug("Wifi6Detector", "Found WiFi6 related method: " + method.getName());
                    return true;
                }
            }
            String capabilities = SystemPropertyUtils.getProperty("ro.wifi.capabilities", "");
            if (!TextUtils.isEmpty(capabilities)) {
                Logger.debug("Wifi6Detector", "WiFi Capabilities: " + capabilities);
                // The match is case-sensitive, so "802.11ax" or "wifi6" counts but "WIFI6" does
                // not.
                if (capabilities.contains("802.11ax") || capabilities.contains("wifi6") || capabilities.contains("11ax")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.errorThrowable("Wifi6Detector", "Error detecting WiFi6 support through reflection", e);
        }
        return false;
    }

    private static boolean isWifi6Connection(WifiInfo wifiInfo) {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.R) {
                int wifiStandard = wifiInfo.getWifiStandard();
                Logger.debug("Wifi6Detector", "WiFi Standard: " + wifiStandard);
                // Compares the platform's standard code against 6, its code for 802.11ax, so
                // higher codes also pass.
                return wifiStandard >= 6;
            } else if(sdkInt >= Build.VERSION_CODES.Q) {
                int frequency = wifiInfo.getFrequency();
                Logger.debug("Wifi6Detector", "WiFi Frequency: " + frequency);
                // On API 29 only the band can be checked: 5925 to 7125 MHz inclusive is the 6 GHz
                // band. A 5 GHz link such as 5180 MHz returns false even on an 802.11ax network.
                return frequency >= 5925 && frequency <= 7125;
            }
        } catch (Exception e) {
            Logger.errorThrowable("Wifi6Detector", "Error detecting WiFi6 support through WifiInfo", e);
        }
        return false;
    }
}
