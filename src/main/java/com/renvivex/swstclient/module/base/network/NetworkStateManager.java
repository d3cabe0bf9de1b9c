/*
 * Keeps a cached snapshot of the device's wifi and ethernet connection and notifies registered
 * listeners when connection transitions happen. initialize creates the single instance, which
 * holds the application context and a main-thread Handler, and then registers a
 * ConnectivityManager callback. Every trigger (network callback, broadcast or manual refresh) only
 * posts updateNetworkState to the main thread. That method rebuilds a NetworkState from
 * NetworkInfoCollector plus IP and gateway lookups, swaps it into the volatile cache and calls
 * notifyListeners. The static accessors check isInitialized and return null, false or an empty
 * string instead of throwing; only getInstance throws. destroy stops observing, clears the
 * listeners and drops the instance so initialize can run again.
 */
package com.renvivex.swstclient.module.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.CodecUtils2;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.NetworkInfoCollector;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态管理器
 * 支持观察者模式、网络状态监听、事件驱动更新
 */
public class NetworkStateManager extends BroadcastReceiver {
    
    private static final String TAG = "NetworkStateManager";
    
    /**
     * Written only inside the synchronized initialize and destroy, and read without a lock by the
     * static accessors, so volatile makes the latest write visible to them.
     */
    private static volatile NetworkStateManager instance;
    
    private ConnectivityManager connectivityManager;
    private NetworkInfoCollector networkInfoProvider;
    private Context context;
    private Handler handler; // 主线程Handler，用于更新网络状态
    
    // 网络状态缓存
    private volatile NetworkState currentState;
    
    // 网络状态监听器列表
    private final CopyOnWriteArrayList<NetworkStateListener> 
            listeners = new CopyOnWriteArrayList<>();
    
    // 是否正在监听
    private volatile boolean isObserving = false;
    
    /**
     * Kept as one field so that stopObserving unregisters the same object startObserving
     * registered; both callbacks ignore the Network argument and just schedule a full re-read.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = 
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    Logger.debug(TAG, "Network available: " + network);
                    scheduleUpdate();
                }

                @Override
                public void onLost(@NonNull Network network) {
                    Logger.debug(TAG, "Network lost: " + network);
                    scheduleUpdate();
                }
            };
    
    /**
     * 网络状态监听器接口
     */
    public interface NetworkStateListener {
        /**
         * Called only when both the previous and current states are connected and
         * isSignificantChange reports a difference.
         */
        void onStateChanged(NetworkState previousState, NetworkState currentState);
        /**
         * Called when the previous state was missing or disconnected and the new one is connected,
         * including the very first update after initialize.
         */
        void onConnected(NetworkState state);
        /**
         * Called only on a connected-to-disconnected transition; it carries no state, so callers
         * read getCurrentState if they need it.
         */
        void onDisconnected();
    }
    
    /**
     * 网络状态类（不可变）
     */
    public static class NetworkState {
        /**
         * Set from the wifi or ethernet flags alone in fetchLatestData.
         */
        public final boolean connected;
        public final boolean wifi;
        public final boolean ethernet;
        /**
         * Empty when not connected, and also empty if the lookup threw.
         */
        public final String ipAddress;
        public final String gateway;
        public final String wifiSsid;
        public final String wifiBssid;
        /**
         * Creation time in milliseconds; it is left out of isSignificantChange and isSameNetwork.
         */
        public final long timestamp;
        
        public NetworkState(boolean isConnected, boolean isWifi, boolean isEthernet, 
                          String ipAddress, String gateway, String wifiSsid, String wifiBssid) {
            this.connected = isConnected;
            this.wifi = isWifi;
            this.ethernet = isEthernet;
            this.ipAddress = ipAddress;
            this.gateway = gateway;
            this.wifiSsid = wifiSsid;
            this.wifiBssid = wifiBssid;
            this.timestamp = System.currentTimeMillis();
        }
        
        /**
         * 获取网络唯一标识符
         */
        public String getNetworkId() {
            // Prefers BSSID over SSID and prefixes the gateway; with gateway "G" and BSSID "B" the
            // id is "G_B", and without any wifi ids, as on ethernet, it is just "G".
            if (wifiBssid != null && !wifiBssid.isEmpty()) {
                return gateway + "_" + wifiBssid;
            } else if (wifiSsid != null && !wifiSsid.isEmpty()) {
                return gateway + "_" + wifiSsid;
            }
            return gateway;
        }
        
        /**
         * 判断是否是有意义的网络状态变化
         */
        public boolean isSignificantChange(NetworkState other) {
            // A missing previous state counts as significant; IP address and timestamp are
            // ignored, so only the three flags and the network id matter.
            if (other == null) return true;
            
            // 重要状态字段发生变化
            return this.connected != other.connected ||
                   this.wifi != other.wifi ||
                   this.ethernet != other.ethernet ||
                   !getNetworkId().equals(other.getNetworkId());
        }
        
        /**
         * 判断是否是同一网络（网络标识符相同）
         */
        public boolean isSameNetwork(NetworkState other) {
            // Unlike isSignificantChange, a null argument yields false here.
            if (other == null) return false;
            return getNetworkId().equals(other.getNetworkId());
        }
        
        @Override
        public String toString() {
            return "NetworkState{" +
                    "isConnected=" + connected +
                    ", isWifi=" + wifi +
                    ", isEthernet=" + ethernet +
                    ", ipAddress='" + ipAddress + '\'' +
                    ", gateway='" + gateway + '\'' +
                    ", wifiSsid='" + wifiSsid + '\'' +
                    ", wifiBssid='" + wifiBssid + '\'' +
                    ", networkId='" + getNetworkId() + '\'' +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }
    
    /**
     * Keeps the application context, which lives as long as the process, rather than the caller's
     * context.
     */
    private NetworkStateManager(Context context) {
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.networkInfoProvider = new NetworkInfoCollector(this.context);
        // The initial update is only posted to this handler, so currentState stays null until the
        // main looper runs it; if initialize is called on the main thread, that happens only after
        // the call returns.
        this.handler = new Handler(Looper.getMainLooper());
        
        // 初始化当前状态
        scheduleUpdate();
    }

    /**
     * 在主线程更新网络状态
     */
    private void scheduleUpdate() {
        // Every update runs on the main thread one after another, so the read-then-replace of
        // currentState in updateNetworkState never overlaps with another update; triggers are not
        // merged, so each one causes its own fetch.
        handler.post(this::updateNetworkState);
    }

    /**
     * 获取最新有效数据
     */
    private NetworkState fetchLatestData() {
        NetworkInfoCollector.NetworkDetails details = networkInfoProvider.collectNetworkDetails();
        
        // 连接状态仅指WiFi或以太网等物理连接
        boolean connected = details.isWifi || details.isEthernet;
        
        // 只有在连接状态下才获取IP地址
        String ipAddress = "";
        // These defaults remain when the connection is down, so a disconnected state's network id
        // reduces to the empty gateway plus any wifi id.
        String gateway = "";
        
        if (connected) {
            // The two lookups share one try block: if getLocalIp succeeds and getGatewayAddress
            // throws, the IP is kept and the gateway stays empty.
            try {
                ipAddress = CodecUtils2.getLocalIp();
                gateway = DeviceUtils.getGatewayAddress();
            } catch (Exception e) {
                Logger.errorThrowable(TAG, "Error getting IP or gateway address", e);
            }
        }
        
        // A new object is built on every update even when nothing changed; notifyListeners decides
        // whether that matters.
        return new NetworkState(
            connected,
            details.isWifi,
            details.isEthernet,
            ipAddress,
            gateway,
            details.wifiSsid,
            details.wifiBssid
        );
    }
    
    /**
     * 添加网络状态监听器
     */
    public static void addListener(NetworkStateListener listener) {
        // Listeners offered before initialize are dropped, not queued, so callers must register
        // after initialize.
        if (!isInitialized()) {
            Logger.warn(TAG, "NetworkStateManager not initialized, cannot add listener");
            return;
        }
        getInstance().registerListener(listener);
    }

    /**
     * Synchronized with initialize. Updates already posted to the handler still run on the old
     * instance, but its listener list is cleared, so they notify no one.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            Logger.debug(TAG, "Destroying NetworkStateManager...");
            try {
                // 停止网络观察
                instance.stopObserving();
                // 清空监听器列表
                instance.listeners.clear();
                // 清空实例
                instance = null;
                
                Logger.debug(TAG, "NetworkStateManager destroyed successfully");
            } catch (Exception e) {
                Logger.errorThrowable(TAG, "Error destroying NetworkStateManager", e);
            }
        }
    }
    
    /**
     * 获取当前网络状态
     */
    public static NetworkState getCurrentState() {
        // Null here can also mean initialize ran but its first posted update has not yet executed.
        if (!isInitialized()) {
            Logger.warn(TAG, "NetworkStateManager not initialized, returning null");
            return null;
        }
        return getInstance().getStoredState();
    }
    
    /**
     * 获取单例实例
     * 注意：必须先调用 initialize(Context) 方法
     */
    public static NetworkStateManager getInstance() {
        // The other static entry points check isInitialized first, so this exception reaches only
        // callers that use getInstance directly.
        if (instance == null) {
            throw new IllegalStateException("NetworkStateManager not initialized. Call initialize(Context) first.");
        }
        return instance;
    }
    
    /**
     * 获取当前网络标识符
     */
    public static String getCurrentNetworkId() {
        // The empty string covers both an uninitialized manager and one with no state yet.
        if (!isInitialized()) {
            Logger.warn(TAG, "NetworkStateManager not initialized, returning empty string");
            return "";
        }
        return getInstance().getNetworkIdentifier();
    }
    
    /**
     * 初始化网络管理器并开始监听
     */
    public static synchronized void initialize(Context context) {
        // A second call ignores its context and only logs a warning, so the first context stays in
        // use until destroy.
        if (instance == null) {
            instance = new NetworkStateManager(context);
            instance.startObserving();
            Logger.debug(TAG, "NetworkStateManager initialized and started observing");
        } else {
            Logger.warn(TAG, "NetworkStateManager already initialized");
        }
    }
    
    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkConnected() {
        // Reads the cached state without refreshing it.
        if (!isInitialized()) {
            Logger.warn(TAG, "NetworkStateManager not initialized, returning false");
            return false;
        }
        return getInstance().isCurrentlyConnected();
    }
    
    /**
     * 检查单例是否已初始化
     */
    public static boolean isInitialized() {
        return instance != null;
    }
    
    /**
     * 判断是否使用广播方式监听网络变化
     */
    private boolean shouldUseBroadcast() {
        // Returns false, so startObserving and stopObserving both take the NetworkCallback branch.
        return false;
    }

    /**
     * 更新网络状态并通知监听器（仅在状态变化时通知）
     */
    private void updateNetworkState() {
        // If fetchLatestData throws, the exception is logged, currentState keeps its old value and
        // no listener is notified.
        try {
            NetworkState previousState = currentState;
            currentState = fetchLatestData();
            
            Logger.debug(TAG, "Network state updated: " + currentState);
            
            // 通知监听器
            notifyListeners(previousState, currentState);
        } catch (Exception e) {
            Logger.errorThrowable(TAG, "Error updating network state", e);
        }
    }
    
    /**
     * 通知所有注册的监听器
     */
    private void notifyListeners(NetworkState previousState, NetworkState currentState) {
        // Skips the transition checks when nobody is listening; the cache has already been updated
        // by then.
        if (listeners.isEmpty()) {
            return;
        }
        
        // A null previous state counts as disconnected, so the first update that finds a
        // connection fires onConnected.
        boolean wasConnected = previousState != null && previousState.connected;
        boolean isConnected = currentState != null && currentState.connected;
        
        // Iterates over a copy-on-write snapshot, so listeners may add or remove listeners inside
        // a callback; the per-listener try keeps one failing listener from blocking the rest. For
        // example, moving from connected "G_B1" to connected "G_B2" reaches the third branch and
        // fires onStateChanged, while disconnected to disconnected fires nothing.
        for (NetworkStateListener listener : listeners) {
            try {
                if (!wasConnected && isConnected) {
                    // 从断开变为连接
                    listener.onConnected(currentState);
                } else if (wasConnected && !isConnected) {
                    // 从连接变为断开
                    listener.onDisconnected();
                } else if (isConnected) {
                    // 连接状态保持，但网络发生重要变化
                    if (currentState.isSignificantChange(previousState)) {
                        listener.onStateChanged(previousState, currentState);
                    }
                }
            } catch (Exception e) {
                Logger.errorThrowable(TAG, "Error notifying listener", e);
            }
        }
    }
    
    /**
     * 手动刷新网络状态（公共静态方法）
     */
    public static void refreshNetworkState() {
        // Asynchronous: the refresh is posted to the main thread and this call returns at once.
        if (!isInitialized()) {
            Logger.warn(TAG, "NetworkStateManager not initialized, cannot refresh state");
            return;
        }
        getInstance().requestRefresh();
    }
    
    /**
     * 注册网络状态监听回调
     */
    private void registerNetworkCallback() {
        // Transport types added to one request are alternatives, so a wifi or an ethernet network
        // each triggers onAvailable or onLost.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        
        // TRANSPORT_WIFI_AWARE exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
        }
        
        NetworkRequest request = builder.build();
        connectivityManager.registerNetworkCallback(request, networkCallback);
        Logger.debug(TAG, "Registered network callback");
    }
    
    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From Android 13 the registration passes an explicit export flag; older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        Logger.debug(TAG, "Registered network broadcast receiver");
    }
    
    /**
     * 移除网络状态监听器
     */
    public static void removeListener(NetworkStateListener listener) {
        // Like addListener, this is a no-op with a warning before initialize.
        if (!isInitialized()) {
            Logger.warn(TAG, "NetworkStateManager not initialized, cannot remove listener");
            return;
        }
        getInstance().unregisterListener(listener);
    }
    
    /**
     * 注册监听器
     */
    public void registerListener(NetworkStateListener listener) {
        // Null listeners and listeners already in the list (by equals) are ignored, so the same
        // object is never notified twice per update.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            Logger.debug(TAG, "Added network state listener, total: " + listeners.size());
        }
    }
    
    /**
     * 获取当前网络标识符
     */
    public String getNetworkIdentifier() {
        // Reads the volatile field once so that the null check and getNetworkId use the same
        // snapshot.
        NetworkState state = currentState;
        if (state != null) {
            return state.getNetworkId();
        }
        return "";
    }
    
    /**
     * 获取当前网络状态
     */
    public NetworkState getStoredState() {
        // Returns the shared immutable snapshot; it may be null before the first update.
        return currentState;
    }
    
    /**
     * 检查网络是否可用
     */
    public boolean isCurrentlyConnected() {
        // Uses a single read of the volatile field, like getNetworkIdentifier.
        NetworkState state = currentState;
        return state != null && state.connected;
    }
    
    /**
     * 处理BroadcastReceiver回调
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcast actions are ignored, and a matching action only schedules a re-read.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Logger.debug(TAG, "Received connectivity action");
            scheduleUpdate();
        }
    }
    
    /**
     * 请求网络状态更新（公共方法）
     */
    public void requestRefresh() {
        // Same path as the callbacks: posts updateNetworkState and returns without waiting.
        scheduleUpdate();
    }
    
    /**
     * 移除监听器
     */
    public void unregisterListener(NetworkStateListener listener) {
        // Removing a listener that is not registered is harmless, and the log still reports the
        // current count.
        if (listener != null) {
            listeners.remove(listener);
            Logger.debug(TAG, "Removed network state listener, total: " + listeners.size());
        }
    }
    
    /**
     * 启动网络状态监听
     */
    public synchronized void startObserving() {
        // A repeated call only warns; synchronized with stopObserving so registration and
        // unregistration do not interleave.
        if (isObserving) {
            Logger.warn(TAG, "Already observing network state");
            return;
        }
        
        Logger.debug(TAG, "Start observing network state");
        isObserving = true;
        
        if (shouldUseBroadcast()) {
            // 使用BroadcastReceiver
            registerBroadcastReceiver();
        } else {
            // 使用NetworkCallback
            registerNetworkCallback();
        }
    }
    
    /**
     * 停止网络状态监听
     */
    public synchronized void stopObserving() {
        // Does nothing when not observing, so destroy may call it more than once.
        if (!isObserving) {
            return;
        }
        
        Logger.debug(TAG, "Stop observing network state");
        isObserving = false;
        
        // Unregistration errors are logged and swallowed; isObserving is already false, so a later
        // startObserving will register again.
        try {
            if (shouldUseBroadcast()) {
                context.unregisterReceiver(this);
            } else {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } catch (Exception e) {
            Logger.errorThrowable(TAG, "Error stopping network observation", e);
        }
    }
}
