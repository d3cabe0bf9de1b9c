/*
 * Helpers for picking a local IPv4 address and usable interfaces. getWifiAddress asks WifiManager
 * for the Wi-Fi IP and, when that yields nothing, falls back to the first non-loopback IPv4
 * address on any interface. getActiveInterfaces narrows the system interfaces to real, non-p2p
 * ones and uses getIpv4Address to keep only those that carry a usable IPv4 address.
 * SocketException and UnknownHostException are logged, not rethrown.
 */
package com.renvivex.libdiscovery.ssdp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renvivex.log.loglib.Logger;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public final class NetUtil {

    private static final String TAG = "NetUtil";

    private NetUtil() {
    }

    /**
     * 获取WiFi接口的IP地址
     */
    public static InetAddress getWifiAddress(Context context) {
        InetAddress inetAddress = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // On little-endian hosts the bytes are reversed so the first octet sits in the high
            // byte, which toByteArray emits first: 0x0501A8C0 becomes 0xC0A80105, giving C0 A8 01
            // 05, or 192.168.1.5.
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ipAddress = Integer.reverseBytes(ipAddress);
            }
            // toByteArray returns the minimal two's-complement form, so the array is not always 4
            // bytes. An address of 0 yields one byte, which getByAddress rejects with
            // UnknownHostException; inetAddress then stays null and the interface scan runs.
            byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();
            try {
                inetAddress = InetAddress.getByAddress(ipByteArray);
            } catch (UnknownHostException e) {
                Logger.error(TAG, "catch exception when getInetAddress\n " + e);
            }
        }
        Logger.debug(TAG, "WifiManager get addr:" + (inetAddress != null ? inetAddress.getHostAddress() : "null"));
        // 未取到WiFi地址时，遍历网络接口查找非回环的IPv4地址
        if (inetAddress == null) {
            try {
                // Returns the first non-loopback IPv4 address in enumeration order, whichever
                // interface holds it; IPv6 addresses are skipped.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    Logger.debug(TAG, "en.hasMoreElements():" + intf.getDisplayName());
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress _inetAddress = enumIpAddr.nextElement();
                        Logger.debug(TAG, "enumIpAddr.hasMoreElements() getInetAddress:" + _inetAddress.getHostAddress() + " isLoop:" + _inetAddress.isLoopbackAddress());
                        if (!_inetAddress.isLoopbackAddress() && _inetAddress instanceof Inet4Address) {
                            inetAddress = _inetAddress;
                            Logger.debug(TAG, "Find InetAddress:" + inetAddress);
                            return inetAddress;
                        }
                    }
                }
            } catch (SocketException ex) {
                // On SocketException inetAddress stays null, and null is returned.
                Logger.error(TAG, "catch exception\n" + ex);
            }
        }
        Logger.debug(TAG, "return final Address:" + (inetAddress != null ? inetAddress.getHostAddress() : "null"));
        return inetAddress;
    }

    /**
     * 获取网络接口的IP地址
     */
    public static InetAddress getIpv4Address(NetworkInterface ni) {
        // Returns the first non-loopback IPv4 address of ni, or null if it has none, so an
        // IPv6-only interface gives null.
        for (InetAddress inetAddress : Collections.list(ni.getInetAddresses())) {
            if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                return inetAddress;
            }
        }
        return null;
    }

    /**
     * 获取所有可用的网络接口
     */
    public static List<NetworkInterface> getActiveInterfaces() {
        List<NetworkInterface> list = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are loopback, virtual or point-to-point, or whose name starts
                // with p2p, are skipped. The rest are kept only when getIpv4Address finds an
                // address.
                if (networkInterface.isLoopback() || networkInterface.isVirtual() ||
                    networkInterface.isPointToPoint() || networkInterface.getName().startsWith("p2p")) {
                    Logger.warn(TAG, "Ignore interface: " + networkInterface.getName());
                    continue;
                }
                InetAddress addr = getIpv4Address(networkInterface);
                if (addr != null) {
                    list.add(networkInterface);
                }
            }
        } catch (SocketException e) {
            // A SocketException ends the scan early; interfaces added before it are still
            // returned, and the list may be empty.
            e.printStackTrace();
        }
        return list;
    }
}
