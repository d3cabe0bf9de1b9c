/*
 * Fans one discovery session out to three sub-managers for SSDP, Wi-Fi P2P and BLE. All three are
 * built from one Context and share the same DiscoveryCallback, so results from every transport
 * reach a single listener. P2P connection calls go only to the P2P manager. Extra BLE-only methods
 * let callers stop, restart or clean up Bluetooth discovery without touching the other two.
 */
package com.renvivex.swstclient.discover;

import android.content.Context;

import com.renvivex.log.loglib.Logger;

public class CombinedDiscoverManager implements DiscoverManager {
    private static final String TAG = "P2PandSSDPDiscoverManager";

    private final SsdpDiscoverManager ssdpManager;
    private final P2pDiscoverManager p2pManager;
    private final BleDiscoveryManager bleManager;
    /**
     * Tracks only this object's own startDiscover and stopDiscover calls and is not derived from
     * the sub-managers, so the BLE-only stop methods leave it true.
     */
    private boolean started;


    public CombinedDiscoverManager(Context context) {
        ssdpManager = new SsdpDiscoverManager(context);
        p2pManager = new P2pDiscoverManager(context);
        bleManager = new BleDiscoveryManager(context);
    }

    /**
     * 检查蓝牙发现管理器是否可用
     * @return true 如果蓝牙发现管理器存在
     */
    public boolean hasBleManager() {
        return bleManager != null;
    }

    /**
     * 检查蓝牙是否开启
     * @return true 如果蓝牙已开启
     */
    public boolean isBluetoothOn() {
        return bleManager.isBluetoothEnabled();
    }

    /**
     * Delegates cleanup to the BLE manager and logs any exception instead of rethrowing it, so a
     * failure there does not reach the caller.
     */
    public void handleBluetoothDisabled() {
        Logger.info(TAG, "Bluetooth disabled, cleaning bluetooth discovery manager state");
        try {
            bleManager.onBluetoothDisabled();
        } catch (Exception e) {
            Logger.errorThrowable(TAG, "Error occurred while cleaning bluetooth discovery manager state", e);
        }
    }

    @Override
    public void connectP2P(String deviceAddress, ConnectCallback callback) {
        p2pManager.connectP2P(deviceAddress, callback);
    }

    /**
     * 重启蓝牙发现管理器
     */
    public void restartBleDiscovery() {
        Logger.info(TAG, "Restarting bluetooth discovery manager");
        try {
            // Stop comes before start so the BLE manager begins a fresh scan; an exception from
            // either step is logged and the rest of the restart is skipped.
            bleManager.stopDiscover();
            bleManager.startDiscover();
        } catch (Exception e) {
            Logger.errorThrowable(TAG, "Error occurred while restarting bluetooth discovery manager", e);
        }
    }

    @Override
    public void destroy() {
        ssdpManager.destroy();
        p2pManager.destroy();
        bleManager.destroy();
    }

    @Override
    public void disconnectP2P() {
        p2pManager.disconnectP2P();
    }

    /**
     * 停止蓝牙发现管理器
     */
    public void stopBleDiscovery() {
        // Unlike stopBleDiscoveryWithLog, this lets exceptions from the BLE manager propagate to
        // the caller.
        bleManager.stopDiscover();
    }

    /**
     * 停止蓝牙发现管理器
     */
    public void stopBleDiscoveryWithLog() {
        Logger.info(TAG, "Stopping bluetooth discovery manager");
        try {
            bleManager.stopDiscover();
        } catch (Exception e) {
            Logger.errorThrowable(TAG, "Error occurred while stopping bluetooth discovery manager", e);
        }
    }

    @Override
    public boolean isConnectP2P() {
        return p2pManager.isConnectP2P();
    }

    @Override
    public boolean isStart() {
        return started;
    }

    @Override
    public void setDiscoveryCallback(DiscoveryCallback callback) {
        ssdpManager.setDiscoveryCallback(callback);
        p2pManager.setDiscoveryCallback(callback);
        bleManager.setDiscoveryCallback(callback);
    }

    @Override
    public void startDiscover() {
        // Each sub-manager is started unconditionally, in this order; repeated calls are passed
        // straight through, so any guard against a double start lies in each sub-manager.
        ssdpManager.startDiscover();
        p2pManager.startDiscover();
        bleManager.startDiscover();
        started = true;
    }

    @Override
    public void stopDiscover() {
        // A sub-manager is stopped only if it reports itself started, so a transport that is
        // already stopped, such as BLE after stopBleDiscovery, is not stopped a second time.
        if (ssdpManager.isStart()) {
            ssdpManager.stopDiscover();
        }
        if (p2pManager.isStart()) {
            p2pManager.stopDiscover();
        }
        if (bleManager.isStart()) {
            bleManager.stopDiscover();
        }
        started = false;
    }

}
