/*
 * Contract shared by the discovery back ends: start and stop discovery, report found and lost
 * services through DiscoveryCallback, and open a Wi-Fi P2P link whose outcome arrives through
 * ConnectCallback.
 */
package com.renvivex.swstclient.discover;

/**
 * 用于设备发现、 P2P 通道建立
 */
public interface DiscoverManager {

    void connectP2P(String deviceAddress, ConnectCallback callback);

    void destroy();

    void disconnectP2P();

    boolean isConnectP2P();

    boolean isStart();

    void setDiscoveryCallback(DiscoveryCallback callback);

    void startDiscover();

    void stopDiscover();

    interface ConnectCallback {
        void onConnected(String groupOwnerIp);

        void onConnectFailed();
    }

    interface DiscoveryCallback {
        void onServiceLost(ServiceInfo info);

        void onServiceResolved(ServiceInfo info);
    }
}
