package com.renvivex.swstclient.discover;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.renvivex.libdiscovery.DiscoveryManager;
import com.renvivex.libdiscovery.IServiceBrowserListener;
import com.renvivex.libdiscovery.ble.BLEConstants;
import com.renvivex.log.loglib.Logger;

/** Finds receivers that advertise over BLE (libdiscovery's BLE browser), reported on the main thread. */
public class BleDiscoveryManager implements DiscoverManager {
    private static final String TAG = "BleDiscoveryManager";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DiscoveryCallback discoveryCallback;
    private boolean started;

    private final IServiceBrowserListener bleListener = new IServiceBrowserListener() {
        @Override
        public void onServiceFound(@NonNull com.renvivex.libdiscovery.ServiceInfo service) {
            handler.post(() -> {
                if (discoveryCallback != null) {
                    discoveryCallback.onServiceResolved(ServiceInfoMapper.fromBleInfo(service));
                }
            });
        }

        @Override
        public void onServiceLost(@NonNull com.renvivex.libdiscovery.ServiceInfo service) {
            handler.post(() -> {
                if (discoveryCallback != null) {
                    discoveryCallback.onServiceLost(ServiceInfoMapper.fromBleInfo(service));
                }
            });
        }

        @Override
        public void onError(int code, @NonNull String errorMessage) {
            Logger.error(TAG, "BLE browse error " + code + ": " + errorMessage);
        }
    };

    public BleDiscoveryManager(Context context) {
        this.context = context;
    }

    public boolean isBluetoothEnabled() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null && adapter.isEnabled();
    }

    /** Bluetooth went off: the scan is gone with it. */
    public void onBluetoothDisabled() {
        stopDiscover();
    }

    @Override
    public void connectP2P(String deviceAddress, ConnectCallback callback) {
        callback.onConnectFailed();
    }

    @Override
    public void destroy() {
        stopDiscover();
        discoveryCallback = null;
    }

    @Override
    public void disconnectP2P() {
    }

    @Override
    public boolean isConnectP2P() {
        return false;
    }

    @Override
    public boolean isStart() {
        return started;
    }

    @Override
    public void setDiscoveryCallback(DiscoveryCallback callback) {
        this.discoveryCallback = callback;
    }

    @Override
    public void startDiscover() {
        if (started || !isBluetoothEnabled()) {
            return;
        }
        started = true;
        // the browser's filter takes the 16-bit service UUID ("7385"), not the full 128-bit form
        DiscoveryManager.INSTANCE.browseBLE(BLEConstants.INSTANCE.getDEFAULT_SERVICE_UUID().toString().substring(4, 8),
                String.format("0x%04X", BLEConstants.MANUFACTURER_ID), bleListener);
    }

    @Override
    public void stopDiscover() {
        if (!started) {
            return;
        }
        started = false;
        DiscoveryManager.INSTANCE.stopBrowseBLE();
    }
}
