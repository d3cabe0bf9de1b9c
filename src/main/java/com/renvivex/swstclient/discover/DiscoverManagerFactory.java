package com.renvivex.swstclient.discover;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;

import com.renvivex.swstclient.module.base.util.DeviceUtils;

/**
 * Desc: 创建 DiscoverManager
 */
public final class DiscoverManagerFactory {

    /**
     * 根据设备类型创建合适的 DiscoverManager
     *
     * @param context 上下文
     * @return ChromeOS 设备或不支持 Wi-Fi P2P 时使用 NsdDiscoverManager；其他设备使用 CombinedDiscoverManager
     */
    public static DiscoverManager create(Context context) {
        // getSystemService yields null for WIFI_P2P_SERVICE on devices without Wi-Fi P2P. Those
        // devices, and ChromeOS, get NSD-only discovery.
        WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        if (DeviceUtils.isChromeOs(context) || manager == null) {
            return new NsdDiscoverManager(context);
        }
        return new CombinedDiscoverManager(context);
    }
}
