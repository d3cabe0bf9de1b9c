/*
 * Adapts WfdManager's Wi-Fi P2P service discovery and connection calls to the DiscoverManager
 * contract. The constructor creates the P2P channel and installs one discovery callback. That
 * callback maps each found or lost TXT record through ServiceInfoMapper.fromTextRecord and
 * forwards it to the DiscoveryCallback currently set. destroy removes that callback and releases
 * the channel.
 */
package com.renvivex.swstclient.discover;

import android.content.Context;

import com.renvivex.log.loglib.Logger;

import java.util.Map;

public class P2pDiscoverManager implements DiscoverManager {
    private static final String TAG = "P2pDiscoverManager";
    private WfdManager p2pConnectionManager;
    private DiscoveryCallback discoveryCallback;
    private boolean started;

    public P2pDiscoverManager(Context context) {
        p2pConnectionManager = new WfdManager(context);
        p2pConnectionManager.createChannel(context);
        p2pConnectionManager.setDiscoverCallback(new WfdManager.WfdDiscoverCallback() {
            @Override
            public void onDeviceFound(Map<String, String> txtRecordMap) {
                // Records that arrive before setDiscoveryCallback or after destroy are dropped
                // here.
                if (discoveryCallback != null) {
                    discoveryCallback.onServiceResolved(ServiceInfoMapper.fromTextRecord(txtRecordMap));
                }
            }

            @Override
            public void onDeviceLost(Map<String, String> txtRecordMap) {
                if (discoveryCallback != null) {
                    discoveryCallback.onServiceLost(ServiceInfoMapper.fromTextRecord(txtRecordMap));
                }
            }
        });
    }

    @Override
    public void connectP2P(String deviceAddress, ConnectCallback callback) {
        Logger.debug(TAG, "connectP2P deviceAddress:" + deviceAddress);
        // The caller's callback is dereferenced on each result, so it must be non-null.
        p2pConnectionManager.connectToDevice(deviceAddress, new WfdManager.WfdConnectCallback() {
            @Override
            public void onConnected(String groupOwnerIp) {
                callback.onConnected(groupOwnerIp);
            }

            @Override
            public void onConnectFailed() {
                callback.onConnectFailed();
            }
        });
    }

    @Override
    public void destroy() {
        Logger.debug(TAG, "destroy");
        p2pConnectionManager.setDiscoverCallback(null);
        p2pConnectionManager.releaseChannel();
        discoveryCallback = null;
    }

    @Override
    public void disconnectP2P() {
        Logger.debug(TAG, "disconnectP2P");
        p2pConnectionManager.disconnectDevice();
    }

    @Override
    public boolean isConnectP2P() {
        // Reports WfdManager's isConnecting state; no separate connected flag is kept here.
        return p2pConnectionManager.isConnecting();
    }

    @Override
    public boolean isStart() {
        return started;
    }

    @Override
    public void setDiscoveryCallback(DiscoveryCallback callback) {
        discoveryCallback = callback;
    }

    @Override
    public void startDiscover() {
        Logger.debug(TAG, "startDiscover");
        // Any existing P2P connection is torn down before service discovery starts.
        p2pConnectionManager.disconnectDevice();
        p2pConnectionManager.startServiceDiscovery();
        started = true;
    }

    @Override
    public void stopDiscover() {
        Logger.debug(TAG, "stopDiscover");
        // started reflects only the last start or stop call made through this object, not
        // WfdManager's own state.
        p2pConnectionManager.stopServiceDiscovery();
        started = false;
    }
}
