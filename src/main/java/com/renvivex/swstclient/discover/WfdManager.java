/*
 * Drives Wi-Fi Direct DNS-SD discovery and connection on top of WifiP2pManager, using the channel
 * from createChannel in every framework call. setDiscoverCallback installs a TXT-record listener.
 * startServiceDiscovery adds a service request, polls discoverServices every 20 s on an RxJava io
 * thread, and registers a connection-change receiver. TXT records for _sspcast._tcp become device
 * maps keyed by MAC, and each map carries a 25 s lost timeout that is refreshed whenever the
 * device is seen again. connectToDevice starts a push-button connection guarded by a 30 s timeout,
 * which is cleared when the receiver sees the link come up or when the connect request fails.
 * stopServiceDiscovery undoes the discovery state.
 */
package com.renvivex.swstclient.discover;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.renvivex.log.loglib.Logger;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WfdManager {

    private static final String TAG = "WfdManager";
    private static final int MSG_SEARCH_TIMEOUT = 1;
    /**
     * The timeout is longer than the 20 s poll period, so a device that keeps answering is
     * refreshed before it expires. Seen at 0 s, it would expire at 25 s; a repeat sighting at 20 s
     * moves expiry to 45 s.
     */
    private static final int SEARCH_TIMEOUT_MS = 25 * 1000;
    private static final int DISCOVER_PERIOD_MS = 20 * 1000;
    private static final int MSG_CONNECT_TIMEOUT = 2;
    private static final int CONNECT_TIMEOUT_MS = 30 * 1000;
    private final Context context;
    private final WifiP2pManager wifiP2pManager;
    /**
     * Set by createChannel and cleared by releaseChannel, or by channelListener when the framework
     * drops the channel.
     */
    private WifiP2pManager.Channel channel;
    /**
     * Keyed by device MAC. Each value is the same map instance that rides as obj on that device's
     * search-timeout message, which lets removeSearchTimeout match it.
     */
    private final Map<String, Map<String, String>> discoveredDevices;
    private Disposable discoverTimer;
    private WfdDiscoverCallback discoverCallback;
    private WfdConnectCallback connectCallback;
    /**
     * Set to true by connectToDevice and to false only by disconnectDevice; timeouts and connect
     * failures leave it unchanged.
     */
    private boolean connecting = false;
    private boolean receiverRegistered = false; // 跟踪广播接收器注册状态
    /**
     * After a framework disconnect, later calls pass a null channel until createChannel runs
     * again.
     */
    private final WifiP2pManager.ChannelListener channelListener = new WifiP2pManager.ChannelListener() {
        @Override
        public void onChannelDisconnected() {
            Logger.debug(TAG, "onChannelDisconnected:");
            channel = null;
        }
    };
    /**
     * Handles only connection-change broadcasts, and both extras must be present. A connected
     * state reports the group owner's address to connectCallback, while a disconnected state is
     * only logged.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                WifiP2pInfo wifiP2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                Logger.debug(TAG, "WIFI_P2P_CONNECTION_CHANGED_ACTION wifiP2pInfo:" + wifiP2pInfo);
                if (networkInfo == null) {
                    Logger.error(TAG, "WifiP2pManager NetworkInfo info is null!");
                    return;
                }
                if (wifiP2pInfo == null) {
                    Logger.error(TAG, "WifiP2pInfo is null!");
                    return;
                }
                if (networkInfo.isConnected()) {
                    String goAddress = wifiP2pInfo.groupOwnerAddress.getHostAddress();
                    Logger.debug(TAG, "Wi-Fi Direct connected GO ip: " + goAddress);
                    if (connectCallback != null) {
                        connectCallback.onConnected(goAddress);
                    }
                    // Removing the pending timeout here means onConnectFailed will not follow a
                    // connection that succeeded.
                    removeConnectTimeout();
                } else {
                    Logger.debug(TAG, "Wi-Fi Direct disconnected, callback:" + connectCallback);
                }
            }
        }
    };
    /**
     * Search-timeout messages carry the device map, so the device is removed by its "mac" entry
     * and reported lost. Connect-timeout messages report failure to whichever connectCallback is
     * current when they fire.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SEARCH_TIMEOUT) {
                Map<String, String> device = (Map<String, String>) msg.obj;
                Logger.debug(TAG, "handleMessage SEARCH_TIMEOUT_MSG:" + device);
                if (device != null) {
                    discoveredDevices.remove(device.get("mac"));
                    if (discoverCallback != null) {
                        discoverCallback.onDeviceLost(device);
                    }
                }
            } else if (msg.what == MSG_CONNECT_TIMEOUT) {
                Logger.debug(TAG, "handleMessage CONNECT_TIMEOUT_MSG:");
                if (connectCallback != null) {
                    connectCallback.onConnectFailed();
                }
            }
        }
    };

    public WfdManager(Context context) {
        this.context = context;
        this.wifiP2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        this.discoveredDevices = new HashMap<>();
    }

    /**
     * Writes "name" and "mac" into the supplied record map. On first sighting it stores the map,
     * notifies the callback and starts the timeout. On a repeat sighting it refreshes the stored
     * map's timeout, and the new record is discarded, so the TXT values from the first sighting
     * are kept.
     */
    private void onDeviceFound(WifiP2pDevice device, Map<String, String> record) {
        String deviceAddress = device.deviceAddress;
        record.put("name", device.deviceName);
        record.put("mac", deviceAddress);
        if (!discoveredDevices.containsKey(deviceAddress)) {
            discoveredDevices.put(deviceAddress, record);
            if (discoverCallback != null) {
                discoverCallback.onDeviceFound(record);
            }
            scheduleSearchTimeout(record);
        } else {
            // The stored instance is passed because removeSearchTimeout matches messages by object
            // identity.
            refreshSearchTimeout(discoveredDevices.get(deviceAddress));
        }
    }

    /**
     * Runs on an RxJava io thread, and the tick value is ignored. An exception here reaches the
     * subscribe error handler, which ends the interval, so polling stops until
     * startServiceDiscovery is called again.
     */
    private void discoverServicesPeriodically(Long aLong) throws Exception {
        wifiP2pManager.discoverServices(channel, new DiscoverServicesListener(this));
    }

    private void onDnsSdTxtRecord(String fullDomainName, Map txtRecordMap,
                                  WifiP2pDevice device) {
        // Matches by substring, so any domain containing the service type passes. The raw map is
        // then handed on as a String-to-String map without a check.
        if (!fullDomainName.contains("_sspcast._tcp")) {
            return;
        }

        onDeviceFound(device, txtRecordMap);
    }

    /**
     * The flag is set only after registerReceiver returns, so a failed registration leaves it
     * false and a later call tries again.
     */
    private void registerWifiReceiver() {
        // 避免重复注册
        if (receiverRegistered) {
            Logger.warn(TAG, "WiFiDirectReceiver already registered, skip registration");
            return;
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            // Context.RECEIVER_EXPORTED and the three-argument overload exist only from API 33, so
            // older levels use the two-argument form.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(wifiReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(wifiReceiver, filter);
            }
            receiverRegistered = true; // 标记已注册
            Logger.debug(TAG, "WiFiDirectReceiver registered successfully");
        } catch (Exception e) {
            Logger.error(TAG, "Failed to register WiFiDirectReceiver: " + Log.getStackTraceString(e));
        }
    }

    private void unregisterWifiReceiver() {
        // 检查是否已注册
        if (!receiverRegistered) {
            Logger.warn(TAG, "WiFiDirectReceiver not registered, skip unregistration");
            return;
        }

        try {
            context.unregisterReceiver(wifiReceiver);
            receiverRegistered = false; // 标记已注销
            Logger.debug(TAG, "WiFiDirectReceiver unregistered successfully");
        } catch (Exception e) {
            Logger.error(TAG, "Failed to unregister WiFiDirectReceiver: " + Log.getStackTraceString(e));
            // 即使异常，也标记为已注销
            receiverRegistered = false;
        }
    }

    public void connectToDevice(String deviceAddr, WfdConnectCallback callback) {
        this.connectCallback = callback;
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = deviceAddr;
        config.wps.setup = WpsInfo.PBC;
        // groupOwnerIntent ranges from 0 to 15; a value of 0 asks the framework to make the peer
        // the group owner.
        config.groupOwnerIntent = 0; // 0 意味着不战争组拥有者的角色

        Logger.debug(TAG, "connect:" + channel);
        wifiP2pManager.connect(channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Logger.debug(TAG, "connect onSuccess:");
            }

            @Override
            public void onFailure(int reason) {
                Logger.debug(TAG, "connect onFailure:" + reason);
                // Calls the callback passed as an argument, not the field, so the report still
                // goes out if disconnectDevice has since cleared connectCallback.
                callback.onConnectFailed();
                removeConnectTimeout();
            }
        });
        connecting = true;
        // The timeout is scheduled after connect is requested; an asynchronous failure or a
        // connected broadcast removes it.
        scheduleConnectTimeout();
    }

    public void createChannel(Context context) {
        if (wifiP2pManager != null) {
            // Uses the context argument and its main looper rather than the stored context; a
            // second call replaces the channel reference.
            channel = wifiP2pManager.initialize(context, context.getMainLooper(), channelListener);
            Logger.debug(TAG, "create channel:" + channel + " this:" + this);
        } else {
            Logger.warn(TAG, "can't create channel, manager was null");
        }
    }

    public void disconnectDevice() {
        Logger.debug(TAG, "disconnect:" + channel);
        // Clearing the callback first means a connect timeout still pending, or a late broadcast,
        // finds nothing to report to.
        this.connectCallback = null;

        // Both cancelConnect and removeGroup are asynchronous, and their results are only logged.
        wifiP2pManager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Logger.debug(TAG, "cancelConnect onSuccess:");
            }

            @Override
            public void onFailure(int reason) {
                Logger.debug(TAG, "cancelConnect onFailure:" + reason);
            }
        });
        wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Logger.debug(TAG, "removeGroup onSuccess:");
            }

            @Override
            public void onFailure(int reason) {
                Logger.debug(TAG, "removeGroup onFailure:" + reason);
            }
        });
        this.connecting = false;
    }

    /**
     * The permission lint check is suppressed, so callers must make sure the required runtime
     * permissions are granted before calling.
     */
    @SuppressLint("MissingPermission")
    public void startServiceDiscovery() {
        Logger.debug(TAG, "discovery:");
        WifiP2pDnsSdServiceRequest serviceRequest = WifiP2pDnsSdServiceRequest.newInstance();
        wifiP2pManager.addServiceRequest(channel, serviceRequest, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Logger.debug(TAG, "addServiceRequest onSuccess:");
            }

            @Override
            public void onFailure(int reason) {
                Logger.debug(TAG, "addServiceRequest onFailure:" + reason);
            }
        });
        // 每隔 20 秒重新发现一次设备
        this.discoverTimer = io.reactivex.Observable.interval(0, DISCOVER_PERIOD_MS, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(aLong -> {
            discoverServicesPeriodically(aLong);
        }, throwable -> Logger.error(TAG, "discoverServices error: " + Log.getStackTraceString(throwable)));
        registerWifiReceiver();
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void releaseChannel() {
        Logger.debug(TAG, "releaseChannel:" + channel + " this:" + this);
        if (channel != null) {
            // Catching Throwable means errors as well as exceptions from close are only logged,
            // and the field is still cleared.
            try {
                channel.close();
            } catch (Throwable e) {
                Logger.debug(TAG, "Close channel error: " + e.getMessage());
            }
            channel = null;
        }
    }

    void removeConnectTimeout() {
        Logger.debug(TAG, "removeConnectTimeout:");
        timeoutHandler.removeMessages(MSG_CONNECT_TIMEOUT);
    }

    /**
     * Removes only messages whose obj is this exact map instance, so other devices' timeouts are
     * left alone.
     */
    void removeSearchTimeout(Map<String, String> device) {
        timeoutHandler.removeMessages(MSG_SEARCH_TIMEOUT, device);
    }

    /**
     * Restarts the full SEARCH_TIMEOUT_MS window for the device.
     */
    void refreshSearchTimeout(Map<String, String> device) {
        removeSearchTimeout(device);
        scheduleSearchTimeout(device);
    }

    void scheduleConnectTimeout() {
        Logger.debug(TAG, "scheduleConnectTimeout:");
        timeoutHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECT_TIMEOUT_MS);
    }

    void scheduleSearchTimeout(Map<String, String> device) {
        Message message = timeoutHandler.obtainMessage(MSG_SEARCH_TIMEOUT);
        message.obj = device;
        timeoutHandler.sendMessageDelayed(message, SEARCH_TIMEOUT_MS);
    }

    /**
     * A null callback installs a null TXT listener, which detaches delivery. No service-response
     * listener is set, because only TXT records are used.
     */
    public void setDiscoverCallback(WfdDiscoverCallback callback) {
        this.discoverCallback = callback;
        Logger.debug(TAG, "setDiscoverCallback:" + callback);
        WifiP2pManager.DnsSdTxtRecordListener txtListener = null;
        if (callback != null) {
            txtListener = (fullDomainName, txtRecordMap, device) ->
                    onDnsSdTxtRecord(fullDomainName, txtRecordMap, device);
        }
        if (wifiP2pManager == null) {
            Logger.error(TAG, "WifiP2pManager is null, can't set response listeners.");
            return;
        }
        wifiP2pManager.setDnsSdResponseListeners(channel, null, txtListener);
    }

    /**
     * Clears service requests, stops peer discovery, unregisters the receiver, disposes the poll
     * timer and cancels any connect timeout. The channel itself is left open.
     */
    public void stopServiceDiscovery() {
        Logger.debug(TAG, "stopDiscover:");
        wifiP2pManager.clearServiceRequests(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Logger.debug(TAG, "clearServiceRequests onSuccess:");
            }

            @Override
            public void onFailure(int reason) {
                Logger.debug(TAG, "clearServiceRequests onFailure:" + reason);
            }
        });
        wifiP2pManager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Logger.debug(TAG, "stopPeerDiscovery onSuccess:");
            }

            @Override
            public void onFailure(int reason) {
                Logger.debug(TAG, "stopPeerDiscovery onFailure:" + reason);
            }
        });
        unregisterWifiReceiver();
        // Remembered devices are dropped silently; no onDeviceLost is sent for them.
        discoveredDevices.clear();
        // Called without an obj, this removes every pending search timeout, so no delayed lost
        // reports follow.
        timeoutHandler.removeMessages(MSG_SEARCH_TIMEOUT);
        if (discoverTimer != null && !discoverTimer.isDisposed()) {
            discoverTimer.dispose();
        }
        discoverTimer = null;
        removeConnectTimeout();
    }

    /**
     * Each map holds the device's TXT entries plus the "name" and "mac" keys added in
     * onDeviceFound.
     */
    public interface WfdDiscoverCallback {
        /**
         * 服务被发现。
         *
         * @param serviceInfo 服务信息。
         */
        void onDeviceFound(Map<String, String> serviceInfo);

        /**
         * 服务已丢失。
         *
         * @param serviceInfo 服务信息。
         */
        void onDeviceLost(Map<String, String> serviceInfo);
    }

    public interface WfdConnectCallback {
        /**
         * Receives the group owner's host address string taken from the connection broadcast.
         */
        void onConnected(String ip);

        void onConnectFailed();
    }
}
