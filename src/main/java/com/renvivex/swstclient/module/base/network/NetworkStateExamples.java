/*
 * Shows how NetworkStateManager's static API is used by calling each entry point and logging what
 * it returns. Every example depends on NetworkStateManager.initialize having run earlier; before
 * that, the manager's getters return null, false or an empty string, and listener registration is
 * skipped with a warning. runCompleteExample chains the smaller examples, but only after an
 * availability check succeeds. The Legacy variants ignore their Context argument and forward to
 * the context-free methods after logging a deprecation warning.
 */
package com.renvivex.swstclient.module.base.network;

import android.content.Context;

import com.renvivex.log.loglib.Logger;

/**
 * NetworkStateManager 使用示例
 * 本文件演示了如何使用 NetworkStateManager 来获取和监听网络状态
 */
public class NetworkStateExamples {
    
    private static final String TAG = "NetworkStateExample";
    
    /**
     * 示例1：获取当前网络状态
     */
    public static void logCurrentNetworkState() {
        Logger.debug(TAG, "=== Example 1: Get Current Network State ===");
        
        // Null either before initialize or in the short window after it, before the first
        // main-thread update has run.
        NetworkStateManager.NetworkState state = NetworkStateManager.getCurrentState();
        
        if (state != null) {
            Logger.debug(TAG, "网络连接状态: " + state.connected);
            Logger.debug(TAG, "WiFi连接: " + state.wifi);
            Logger.debug(TAG, "有线连接: " + state.ethernet);
            Logger.debug(TAG, "IP地址: " + state.ipAddress);
            Logger.debug(TAG, "网关地址: " + state.gateway);
            Logger.debug(TAG, "WiFi SSID: " + state.wifiSsid);
            Logger.debug(TAG, "WiFi BSSID: " + state.wifiBssid);
            // For example, gateway "G" with BSSID "B" logs "G_B"; with no BSSID but SSID "S" it
            // logs "G_S"; with neither it logs just "G".
            Logger.debug(TAG, "网络唯一标识: " + state.getNetworkId());
        } else {
            Logger.warn(TAG, "当前网络状态为空");
        }
    }
    
    /**
     * 示例2：检查网络是否可用
     */
    public static boolean isNetworkAvailable() {
        Logger.debug(TAG, "=== Example 2: Check Network Availability ===");
        
        // False both when the manager is uninitialized and when the cached state is not connected,
        // and connected means wifi or ethernet only.
        boolean isNetworkAvailable = NetworkStateManager.isNetworkConnected();
        
        Logger.debug(TAG, "网络是否可用: " + isNetworkAvailable);
        
        return isNetworkAvailable;
    }
    
    /**
     * 示例3：获取网络唯一标识（用于区分不同网络）
     */
    public static String getNetworkIdentifier() {
        Logger.debug(TAG, "=== Example 3: Get Network Identifier ===");
        
        // An empty string here can mean the manager is uninitialized or that no state has been
        // fetched yet.
        String identifier = NetworkStateManager.getCurrentNetworkId();
        
        Logger.debug(TAG, "当前网络标识: " + identifier);
        
        return identifier;
    }
    
    /**
     * 示例4：注册网络状态监听器
     */
    public static void registerStateListenerExample() {
        Logger.debug(TAG, "=== Example 4: Register Network State Listener ===");
        
        // The adapter supplies empty defaults, but all three callbacks are overridden here;
        // subclasses may override only the ones they need.
        NetworkStateListenerAdapter listener = new NetworkStateListenerAdapter() {
            @Override
            public void onConnected(NetworkStateManager.NetworkState state) {
                Logger.debug(TAG, "网络连接可用: " + state.getNetworkId());
            }
            
            @Override
            public void onDisconnected() {
                Logger.debug(TAG, "网络连接断开");
            }
            
            @Override
            public void onStateChanged(NetworkStateManager.NetworkState previousState,
                                       NetworkStateManager.NetworkState currentState) {
                // Within the manager, onStateChanged fires only when the previous state was
                // connected, so previousState is non-null there; the check keeps the listener safe
                // if it is called from elsewhere.
                Logger.debug(TAG, "网络状态变化: " + 
                    (previousState != null ? previousState.getNetworkId() : "null") + 
                    " -> " + 
                    currentState.getNetworkId());
            }
        };
        
        // Never removed afterwards, and each call creates a new anonymous instance, so the
        // duplicate check in registerListener does not stop repeated calls from adding more
        // listeners.
        NetworkStateManager.addListener(listener);
        
        Logger.debug(TAG, "网络状态监听器已注册");
    }
    
    /**
     * 示例5：比较两个网络状态
     */
    public static boolean compareNetworkStates(
            NetworkStateManager.NetworkState state1, 
            NetworkStateManager.NetworkState state2) {
        
        Logger.debug(TAG, "=== Example 5: Compare Network States ===");
        
        // Returns false rather than throwing when either state is missing, so a missing state
        // never counts as the same network.
        if (state1 == null || state2 == null) {
            Logger.debug(TAG, "其中一个网络状态为空，无法比较");
            return false;
        }
        
        // Compares network ids only; connected, wifi and ethernet flags and IP addresses play no
        // part.
        boolean isSameNetwork = state1.isSameNetwork(state2);
        
        Logger.debug(TAG, "网络状态比较结果: " + isSameNetwork);
        Logger.debug(TAG, "网络1标识: " + state1.getNetworkId());
        Logger.debug(TAG, "网络2标识: " + state2.getNetworkId());
        
        return isSameNetwork;
    }
    
    /**
     * 示例6：检测重要的网络变化
     */
    public static boolean detectSignificantChange(
            NetworkStateManager.NetworkState previousState,
            NetworkStateManager.NetworkState currentState) {
        
        Logger.debug(TAG, "=== Example 6: Detect Significant Network Changes ===");
        
        // A missing new state is reported as a significant change, which matches
        // isSignificantChange's own treatment of a missing previous state.
        if (currentState == null) {
            Logger.debug(TAG, "新网络状态为空");
            return true;
        }
        
        // True if connected, wifi, ethernet or the network id differ, or if previousState is null;
        // an IP change on the same gateway and BSSID returns false.
        boolean isSignificantChange = currentState.isSignificantChange(previousState);
        
        Logger.debug(TAG, "是否有重要网络变化: " + isSignificantChange);
        
        if (isSignificantChange) {
            Logger.debug(TAG, "检测到重要网络变化，需要更新相关配置");
        }
        
        return isSignificantChange;
    }
    
    /**
     * 示例7：主动刷新网络状态
     */
    public static void forceRefreshNetworkState() {
        Logger.debug(TAG, "=== Example 7: Refresh Network State ===");
        
        // Only posts an update to the main thread, so a state read immediately afterwards may
        // still be the old one.
        NetworkStateManager.refreshNetworkState();
        
        Logger.debug(TAG, "已强制刷新网络状态");
    }
    
    /**
     * 完整示例：在需要网络时使用
     */
    public static void runCompleteExample() {
        Logger.debug(TAG, "=== Complete Usage Example ===");
        
        // 1. 检查网络是否可用
        boolean isAvailable = isNetworkAvailable();
        
        // The remaining steps run only when the cached state reports a wifi or ethernet
        // connection.
        if (isAvailable) {
            // 2. 获取当前网络信息
            logCurrentNetworkState();
            
            // 3. 获取网络标识
            getNetworkIdentifier();
            
            // 4. 注册状态监听器
            registerStateListenerExample();
            
            // 5. 输出当前网络详细信息
            NetworkStateManager.NetworkState currentState = NetworkStateManager.getCurrentState();
            // The state is read again and may be null if the manager was destroyed after the
            // availability check.
            if (currentState != null) {
                Logger.debug(TAG, "当前网络详细信息: " + currentState.toString());
            }
            
        } else {
            Logger.warn(TAG, "当前网络不可用，请检查网络连接");
        }
        
        Logger.debug(TAG, "=== Example Complete ===");
    }

    /**
     * The Context parameter is unused in all of the Legacy methods, which only forward to the
     * context-free example.
     */
    @Deprecated
    public static boolean isNetworkAvailableLegacy(Context context) {
        Logger.warn(TAG, "exampleCheckNetworkAvailability(Context) is deprecated. Use exampleCheckNetworkAvailability() instead.");
        return isNetworkAvailable();
    }

    @Deprecated
    public static String getNetworkIdentifierLegacy(Context context) {
        Logger.warn(TAG, "exampleGetNetworkIdentifier(Context) is deprecated. Use exampleGetNetworkIdentifier() instead.");
        return getNetworkIdentifier();
    }

    @Deprecated
    public static void logCurrentNetworkStateLegacy(Context context) {
        Logger.warn(TAG, "exampleGetNetworkState(Context) is deprecated. Use exampleGetNetworkState() instead.");
        logCurrentNetworkState();
    }

    @Deprecated
    public static void forceRefreshNetworkStateLegacy(Context context) {
        Logger.warn(TAG, "exampleRefreshNetworkState(Context) is deprecated. Use exampleRefreshNetworkState() instead.");
        forceRefreshNetworkState();
    }

    @Deprecated
    public static void registerStateListenerExampleLegacy(Context context) {
        Logger.warn(TAG, "exampleRegisterNetworkListener(Context) is deprecated. Use exampleRegisterNetworkListener() instead.");
        registerStateListenerExample();
    }

    @Deprecated
    public static void runCompleteExampleLegacy(Context context) {
        Logger.warn(TAG, "runCompleteExample(Context) is deprecated. Use runCompleteExample() instead.");
        runCompleteExample();
    }
}
