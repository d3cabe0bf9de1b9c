/*
 * Decides for each service how a BLE-found device can be reached. DIRECT_LAN is chosen when a TCP
 * socket to its host and port opens. GUIDED_WIFI_SWITCH is chosen when its BLE MAC address maps to
 * a known Wi-Fi SSID, and NOT_QUALIFIED otherwise. determineBleStrategy stamps each request with a
 * version and runs determineStrategy on a background pool: socket probe first, then the SSID from
 * an LRU memory cache, a SharedPreferences disk cache with a 7-day age limit, or a Wi-Fi scan that
 * several services share. Scan broadcasts arrive on the main thread and are matched to waiting
 * services by the last six hex characters of the BSSID, with up to two scan attempts per service.
 * All outcomes pass through postStrategyResult, which drops results whose version is no longer the
 * latest and delivers the rest on the main thread to weakly held callbacks.
 */
package com.renvivex.swstclient.discover.blehelper;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.discover.ServiceInfo;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.ThreadPoolUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * BLE连接策略助手类
 * 负责协调获取连接目标设备后如何决策连接流程
 * 
 * 核心功能：
 * 1. 根据ServiceInfo和当前网络状态，决定最佳的BLE连接策略
 * 2. 支持引导式Wi-Fi切换流程
 * 3. 使用多路复用Wi-Fi扫描优化用户体验
 * 
 * 策略类型：
 * - DIRECT_LAN: 设备在同一局域网，可直接通过TCP连接
 * - GUIDED_WIFI_SWITCH: 需要引导用户切换到目标Wi-Fi网络
 * - NOT_QUALIFIED: 无法连接到该设备
 */
public class BleConnectionHelper {

    private static final String LOG_TAG = "BleConnectionHelper";
    /**
     * Connect timeout for the direct-LAN probe; determineStrategy blocks its pool thread for up to
     * 3 seconds per request when the host does not answer.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;

    // 单例模式
    private static volatile BleConnectionHelper instance;
    /**
     * Monitor for the double-checked creation in getInstance; instance is volatile so a thread
     * reading it outside this lock sees a fully built object.
     */
    private static final Object STATIC_LOCK = new Object();
    /**
     * Application context saved on first creation; later getInstance calls ignore whatever context
     * they pass.
     */
    private static Context appContext;

    /**
     * Holds the application context handed over by getInstance, used to register the scan receiver
     * and open SharedPreferences, so the singleton does not hold on to an Activity.
     */
    private final Context context;

    /**
     * Owner of the background pool: tasks are submitted through executor, while health checks and
     * shutdown go through this wrapper.
     */
    private ThreadPoolUtil.ManagedThreadPool executorHelper;
    private final ExecutorService executor;

    /**
     * Bound to the main looper: strategy delivery, scan-retry delays and scan broadcasts all run
     * on the main thread through this handler.
     */
    private final Handler mainHandler;

    /**
     * Service IDs with a strategy request in flight; determineBleStrategy uses it to spot a repeat
     * request, and dispatchStrategyResult removes the ID when a result reaches the main thread.
     */
    private final Set<String> activeRequests;
    private final WifiManager wifiManager;
    private static final int LRU_CACHE_SIZE = 200;
    /**
     * Memory cache from normalized BSSID (last six upper-case hex characters) to SSID, capped at
     * 200 entries; every readable scan result is written here, not only the targets.
     */
    private final LruCache<String, String> ssidCache;
    /**
     * True while scanResultsReceiver is registered; getAndSet on it makes register and unregister
     * each happen once even when several paths call them.
     */
    private final AtomicBoolean receiverRegistered = new AtomicBoolean(false);

    /**
     * Scans a service may go through before an unfound BSSID is reported NOT_QUALIFIED;
     * startMultiplexScan resets the count to 0 and each startScan adds 1, so a value of 2 means
     * the first scan plus one retry.
     */
    private static final int SCAN_ATTEMPT_LIMIT = 2;
    /**
     * Delay before the next startScan after an unsuccessful or unmatched scan, posted on
     * mainHandler.
     */
    private static final long SCAN_RETRY_DELAY_MS = 3000;
    
    private static final int PENDING_LIMIT = 6; 
    
    /**
     * Reverse index from normalized BSSID to the IDs of waiting services; services sharing one
     * BSSID suffix are all resolved by the same scan result.
     */
    private final Map<String, Set<String>> bssidToServiceIds = new ConcurrentHashMap<>();
    /**
     * Services waiting for a scan, keyed by service ID; an entry leaves when its result is posted,
     * when it is cancelled, or when scan state is cleared.
     */
    private final Map<String, ServiceInfo> pendingServices = new ConcurrentHashMap<>();
    /**
     * Normalized BSSIDs the running scan is looking for; a BSSID stays here while any service in
     * bssidToServiceIds still waits on it.
     */
    private final Set<String> targetBssids = ConcurrentHashMap.newKeySet();
    /**
     * Set by startMultiplexScan and cleared by clearScanState or Bluetooth-off cleanup; while
     * true, new services join the running scan instead of starting another, and the receiver and
     * onRetryScan check it before acting.
     */
    private final AtomicBoolean scanInProgress = new AtomicBoolean(false);
    /**
     * Per-service count of scans started for it, compared with SCAN_ATTEMPT_LIMIT.
     */
    private final ConcurrentHashMap<String, Integer> scanAttempts = new ConcurrentHashMap<>();
    /**
     * Latest version issued per service ID; a result carrying any other version is stale and is
     * dropped.
     */
    private final ConcurrentHashMap<String, Long> requestVersions = new ConcurrentHashMap<>();
    /**
     * Single counter shared by all services, so versions grow across the whole helper rather than
     * per service.
     */
    private final AtomicLong requestCounter = new AtomicLong(0);
    
    // 磁盘缓存：SharedPreferences - Disk caching
    private static final String PREFS_NAME = "ble_bssid_ssid_cache";
    /**
     * Disk cache layout: for each normalized BSSID, map_<bssid> holds the SSID and ts_<bssid>
     * holds the write time in milliseconds; the two keys are written and removed together.
     */
    private final SharedPreferences prefs;
    /**
     * Serializes the read, evict and write sequences on prefs so an eviction count and the writes
     * after it are not interleaved with another writer.
     */
    private final Object diskLock = new Object();
    private static final String MAP_KEY_PREFIX = "map_";
    private static final String TS_KEY_PREFIX = "ts_";
    /**
     * 7 days is 604,800,000 ms; readSsidFromDisk treats an older ts_ entry as expired.
     */
    private static final long CACHE_MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000; // 7 days
    /**
     * Limit on ts_ entries; writers evict the oldest entries first to make room for what they add.
     */
    private static final int MAX_DISK_CACHE_ENTRIES = 500;

    /**
     * 策略决定回调接口
     * 当BLE连接策略确定后通过此接口通知调用方
     */
    public interface BleStrategyCallback {
        /**
         * Called on the main thread from dispatchStrategyResult; resolvedSsid is null for
         * NOT_QUALIFIED and for DIRECT_LAN found by the socket probe, and carries the SSID when
         * the strategy came from a cache hit or a scan match.
         */
        void onStrategyResult(String serviceId, ServiceInfo.BleConnectionStrategy strategy, String serviceNameForLog, @Nullable String resolvedSsid);
    }
    
    /**
     * Callbacks are held weakly, so a caller must keep its own strong reference or its callback is
     * skipped once collected; adding and removing are synchronized on this list.
     */
    private final List<WeakReference<BleStrategyCallback>> callbacks = new ArrayList<>();

    /**
     * Registered with mainHandler, so onReceive and the result matching it triggers run on the
     * main thread; only the disk write is handed to the pool.
     */
    private final BroadcastReceiver scanResultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                boolean success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                Logger.debug(LOG_TAG, "Multiplex WiFi SCAN_RESULTS_AVAILABLE_ACTION received. EXTRA_RESULTS_UPDATED: " + success);
                
                // A broadcast arriving after clearScanState is ignored here, so it cannot post
                // results for services no longer waiting.
                if (!scanInProgress.get()) {
                    Logger.warn(LOG_TAG, "Scan results received but no multiplex scan in progress. Ignoring.");
                    return;
                }
                
                if (success) {
                    Logger.debug(LOG_TAG, "Multiplex scan results successfully updated. Processing " + targetBssids.size() + " target BSSIDs");
                    // Processing comes before unregistering because it may schedule a retry; the
                    // retry's startScan registers the receiver again, which the reset
                    // receiverRegistered flag allows.
                    processMultiplexScanResults();
                    unregisterScanReceiver();
                } else {
                    Logger.warn(LOG_TAG, "Multiplex scan results not updated. Attempting retry if possible.");
                    // EXTRA_RESULTS_UPDATED false means the system did not refresh its results, so
                    // they are not matched; the receiver stays registered for the retry's
                    // broadcast.
                    scheduleScanRetry();
                }
            }
        }
    };

    /**
     * 私有构造函数 - 单例模式
     * 防止外部直接实例化
     *
     * @param context Android上下文对象，用于获取系统服务
     */
    private BleConnectionHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        
        // Any failure below is rethrown as RuntimeException after shutting down a pool that was
        // already created, so no half-built instance reaches the static field with threads left
        // running.
        try {
            this.context = context;
            this.executorHelper = ThreadPoolUtil.createBleHelperPool();
            this.executor = executorHelper.getExecutor();
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.activeRequests = ConcurrentHashMap.newKeySet();
            
            Object wifiService = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Without a WifiManager the scan path cannot work, so construction fails rather than
            // leaving the field unset.
            if (wifiService instanceof WifiManager) {
                this.wifiManager = (WifiManager) wifiService;
            } else {
                Logger.error(LOG_TAG, "Failed to obtain WifiManager from system service");
                throw new IllegalStateException("WifiManager not available");
            }
            
            this.ssidCache = new LruCache<>(LRU_CACHE_SIZE);
            // MODE_PRIVATE keeps the BSSID-to-SSID cache file readable only by this app.
            this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            
            Logger.debug(LOG_TAG, "BleConnectionHelper singleton initialized successfully. Instance: " + System.identityHashCode(this));
            
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Failed to initialize BleConnectionHelper singleton", e);
            try {
                if (executorHelper != null && !executorHelper.isShutdown()) {
                    executorHelper.shutdownGracefully();
                }
            } catch (Exception cleanupException) {
                Logger.errorThrowable(LOG_TAG, "Error during cleanup after initialization failure", cleanupException);
            }
            throw new RuntimeException("Failed to initialize BleConnectionHelper singleton", e);
        }
    }

    /**
     * 获取BleConnectionHelper单例实例
     * 
     * @param context 上下文对象，用于获取ApplicationContext
     * @param callback 策略决策回调
     * @return BleConnectionHelper单例实例
     */
    public static BleConnectionHelper getInstance(Context context, @Nullable BleStrategyCallback callback) {
        // Double-checked locking: the unsynchronized read is the fast path once created, and the
        // second check inside the lock stops two first callers from both constructing.
        if (instance == null) {
            synchronized (STATIC_LOCK) {
                if (instance == null) {
                    // Context is required only on the first call; later calls may pass null and
                    // still get the instance.
                    if (context == null) {
                        throw new IllegalArgumentException("Context cannot be null for first initialization");
                    }
                    
                    appContext = context.getApplicationContext();
                    instance = new BleConnectionHelper(appContext);
                    
                    // 记录单例创建信息
                    Logger.info(LOG_TAG, "BleConnectionHelper singleton created. Instance: " + 
                               System.identityHashCode(instance));
                }
            }
        }
        
        // 注册回调（无论是首次创建还是已存在）
        if (callback != null) {
            // Registered on every call, even when the instance already existed; registerCallback
            // skips a callback equal to one already held.
            instance.registerCallback(callback);
        }
        
        return instance;
    }

    /**
     * A request is stale only when a version is recorded for the service and differs from it; with
     * no entry, any version, including -1, counts as current. Example: versions 5 then 6 are
     * issued for one service, so work carrying 5 returns true here and its result is dropped.
     */
    private boolean isStaleRequest(String serviceId, long version) {
        Long current = requestVersions.get(serviceId);
        return current != null && version != current;
    }

    /**
     * Returns true only if a TCP connection to host:port completes within timeoutMs;
     * try-with-resources closes the socket at once, so this only probes reachability. Timeouts,
     * refusals and unresolvable hosts raise IOException and return false without logging.
     */
    private boolean isSocketConnectable(String host, int port, int timeoutMs) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            Logger.debug(LOG_TAG, "Socket connect to " + host + ":" + port + " successful.");
            return true;
        } catch (IOException e) {
            return false;
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Unexpected error during socket connection to " + host + ":" + port, e);
            return false;
        }
    }

    /**
     * 多路复用Wi-Fi扫描处理方法
     * 在接收到扫描完成广播后读取扫描结果，
     * 并评估所有在Map中的BSSID是否找到，匹配回对应的设备
     */
    private void processMultiplexScanResults() {
        try {
            if (wifiManager == null) {
                Logger.error(LOG_TAG, "WifiManager is null in processMultiplexScanResults");
                failScan("WifiManager is null");
                return;
            }

            List<ScanResult> scanResults = null;
            try {
                // getScanResults throws SecurityException when the app lacks the permission
                // Android requires for scan results; both catches end the scan for all waiting
                // services.
                scanResults = wifiManager.getScanResults();
            } catch (SecurityException e) {
                Logger.errorThrowable(LOG_TAG, "Security exception getting scan results", e);
                failScan("Security exception: " + e.getMessage());
                return;
            } catch (Exception e) {
                Logger.errorThrowable(LOG_TAG, "Error getting scan results", e);
                failScan("Error getting scan results: " + e.getMessage());
                return;
            }

            // An empty list despite EXTRA_RESULTS_UPDATED true is treated as final, not retried.
            if (scanResults == null || scanResults.isEmpty()) {
                Logger.warn(LOG_TAG, "Multiplex scan results list is null or empty despite EXTRA_RESULTS_UPDATED=true");
                failScan("Empty scan results");
                return;
            }

            Logger.debug(LOG_TAG, "Processing " + scanResults.size() + " scan results for " + targetBssids.size() + " target BSSIDs");

            Map<String, String> foundMappings = new HashMap<>();
            Map<String, String> newMappings = new HashMap<>();
            int matchCount = 0;
            for (ScanResult result : scanResults) {
                // Entries without a BSSID or SSID are skipped, so they are neither cached nor
                // matched.
                if (result == null || TextUtils.isEmpty(result.BSSID) || TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                
                try {
                    String originalBssid = result.BSSID;
                    String ssid = result.SSID;
                    // Both the scan BSSID and the stored BLE MAC address are reduced to their last
                    // six hex characters, so matching is on that suffix only; if two access points
                    // share a suffix, the later one in the list wins in these maps.
                    String bssid = normalizeBssid(originalBssid);
                    
                    if (TextUtils.isEmpty(bssid)) {
                        continue;
                    }
                    
                    // 更新缓存
                    ssidCache.put(bssid, ssid);
                    // Non-target networks are cached too, so a later request for one of them can
                    // hit the cache without scanning.
                    newMappings.put(bssid, ssid);
                    
                    if (targetBssids.contains(bssid)) {
                        foundMappings.put(bssid, ssid);
                        matchCount++;
                        Logger.info(LOG_TAG, "Found target BSSID: " + bssid + " -> SSID: " + ssid);
                    }
                } catch (Exception e) {
                    // 跳过出错的条目，继续处理下一个结果
                }
            }
            if (!newMappings.isEmpty()) {
                // persistSsidMappings writes on the pool when it can, keeping the eviction scan of
                // all preferences off the main thread.
                persistSsidMappings(newMappings);
            }

            Logger.info(LOG_TAG, "WiFi scan completed: " + scanResults.size() + " total results, " + matchCount + " target matches found");

            // Called even with no matches, because matchScanResultsToServices also decides retries
            // and NOT_QUALIFIED for services still waiting.
            matchScanResultsToServices(foundMappings);
            
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Critical error in processMultiplexScanResults", e);
            failScan("Critical error processing scan results: " + e.getMessage());
        }
    }

    /**
     * 在后台线程中确定连接策略，发生意外异常时回退为NOT_QUALIFIED
     * 
     * @param serviceInfo 包含服务信息的对象
     * @param serviceId 服务的唯一标识符
     * @param version 请求版本号，用于处理重复请求
     */
    private void determineStrategySafely(final ServiceInfo serviceInfo, final String serviceId, final long version) {
        // Runs on the pool; an exception escaping determineStrategy becomes a NOT_QUALIFIED result
        // for the same version instead of leaving the caller without an answer.
        try {
            determineStrategy(serviceInfo, serviceId, version);
        } catch (Exception e) {
            // Fall back to NOT_QUALIFIED on unexpected errors
            Logger.errorThrowable(LOG_TAG, "Unexpected error during BLE strategy determination for service: " + serviceId, e);
            postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED, 
                             serviceInfo.getServiceName(), null, version);
        }
    }

    /**
     * 在主线程上安全地派发策略结果给所有注册的回调
     * Safely dispatch strategy results to all registered callbacks on the main thread
     * 
     * 过期请求的结果不会派发给回调
     * 
     * @param serviceId 服务标识符
     * @param version 请求版本号，用于检测过期请求
     * @param strategy 确定的连接策略
     * @param serviceNameForLog 用于日志记录的服务名称
     * @param resolvedSsid 可选的解析SSID信息
     */
    private void dispatchStrategyResult(final String serviceId, final long version,
                                      final ServiceInfo.BleConnectionStrategy strategy, 
                                      final String serviceNameForLog, final String resolvedSsid) {
        try {
            // The active marker is cleared before the stale check, so it is removed whether or not
            // this result is delivered.
            if (activeRequests != null) {
                activeRequests.remove(serviceId);
            }
            
            // Checked again on the main thread because a newer request may have been issued after
            // postStrategyResult queued this one.
            if (isStaleRequest(serviceId, version)) {
                Logger.debug(LOG_TAG, "Callback suppressed due to stale request. serviceId=" + serviceId);
                return;
            }
            
            // Each live callback gets the same result; an exception thrown by one ends delivery to
            // the callbacks after it and is logged by the catch below.
            for (WeakReference<BleStrategyCallback> ref : callbacks) {
                BleStrategyCallback cb = ref.get();
                if (cb != null) {
                    cb.onStrategyResult(serviceId, strategy, serviceNameForLog, resolvedSsid);
                }
            }
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error in main thread callback for service: " + serviceId, e);
        }
    }

    /**
     * Batch writer run on the pool. It evicts the oldest entries so the batch fits, then writes
     * map_ and ts_ keys with one shared timestamp and a single apply. Example: with 30 new pairs,
     * eviction keeps at most 470 ts_ entries and adding 30 gives at most 500; with more than 500
     * pairs the target floors at 0.
     */
    private void writeSsidMapToDisk(Map<String, String> data) {
        try {
            synchronized (this.diskLock) {
                int evictionTarget = Math.max(MAX_DISK_CACHE_ENTRIES - data.size(), 0);
                evictDiskCache(evictionTarget);

                long now = System.currentTimeMillis();
                SharedPreferences.Editor editor = this.prefs.edit();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    String bssid = entry.getKey();
                    String ssid = entry.getValue();
                    // Empty keys or values are skipped so a lookup never finds an empty SSID
                    // stored.
                    if (TextUtils.isEmpty(bssid) || TextUtils.isEmpty(ssid)) {
                        continue;
                    }
                    editor.putString(MAP_KEY_PREFIX + bssid, ssid);
                    editor.putLong(TS_KEY_PREFIX + bssid, now);
                }
                // apply updates the in-memory preferences at once and writes the file in the
                // background, so readers taking diskLock see the new values immediately.
                editor.apply();
            }
        } catch (Throwable e) {
            Logger.warn(LOG_TAG, "schedulePutSsidMapToDiskCache error: " + e.getMessage());
        }
    }

    /**
     * 规范化BSSID字符串格式，提取最后6位
     * 将BSSID转换为标准格式：移除分隔符，全大写，取后6位
     * 
     * @param bssid 原始BSSID字符串，可能包含冒号等分隔符
     * @return 规范化后的BSSID字符串，输入为空时返回空字符串
     */
    private String normalizeBssid(String bssid) {
        if (bssid == null || bssid.isEmpty()) {
            return "";
        }
        // Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF" and then "DDEEFF"; Locale.ROOT keeps
        // the upper-casing the same whatever the device language.
        String clean = bssid.replace(":", "").toUpperCase(Locale.ROOT);
        if (clean.length() < 6) {
            Logger.warn(LOG_TAG, "BSSID shorter than expected after normalization: " + bssid + " -> " + clean);
        }
        // A cleaned value shorter than six characters is returned whole rather than rejected, so
        // it still serves as a key.
        return clean.length() >= 6 ? clean.substring(clean.length() - 6) : clean;
    }

    /**
     * Runs on a pool thread. The socket probe comes first because a reachable host makes the Wi-Fi
     * lookup unnecessary; guided-switch data is checked next, and only then is the SSID resolved.
     * The version is checked at the start and again after the blocking probe, since a newer
     * request can arrive during the connect of up to 3 seconds.
     */
    private void determineStrategy(final ServiceInfo initialServiceInfo, final String serviceId, final long version) {
        try {
            if (isStaleRequest(serviceId, version)) {
                Logger.debug(LOG_TAG, "Stale request detected at start. Aborting. serviceId=" + serviceId + ", version=" + version);
                return;
            }

            String deviceHost = null;
            int devicePort = 0;
            try {
                deviceHost = initialServiceInfo.getHost(ServiceInfo.TYPE_BLE);
                devicePort = initialServiceInfo.getPort();
            } catch (Exception e) {
                Logger.warnThrowable(LOG_TAG, "Error getting host/port from ServiceInfo: " + serviceId, e);
            }

            // The probe needs both a non-empty BLE host and a positive port; a getter that throws
            // leaves these at null and 0, which skips the probe.
            boolean hasDeviceServerInfo = !TextUtils.isEmpty(deviceHost) && devicePort > 0;
            String displayName = initialServiceInfo.getServiceName() != null ? initialServiceInfo.getServiceName() : "Service-" + serviceId;


            // Step 1: Check for Direct LAN communication (socket-based validation)
            if (hasDeviceServerInfo) {
                try {
                    if (isSocketConnectable(deviceHost, devicePort, CONNECT_TIMEOUT_MS)) {
                        // 在发布结果之前再次检查版本
                        if (isStaleRequest(serviceId, version)) {
                            Logger.debug(LOG_TAG, "Stale request after direct LAN check. Drop result. serviceId=" + serviceId);
                            return;
                        }
                        Logger.info(LOG_TAG, "BLE Strategy [" + displayName + "]: DIRECT_LAN (socket connectable)");
                        postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.DIRECT_LAN,
                                displayName, null, version);
                        return;
                    } else {
                        Logger.debug(LOG_TAG, "BLE Strategy [" + displayName + "]: Direct LAN failed, checking WiFi switch");
                    }
                } catch (Exception e) {
                    Logger.warn(LOG_TAG, "Error testing direct LAN connectivity for " + displayName + ": " + e.getMessage());
                }
            }

            // Step 2: Check for Guided Wi-Fi Switch (BSSID + Password available)
            if (hasGuidedSwitchInfo(initialServiceInfo)) {
                Logger.debug(LOG_TAG, "BLE Strategy [" + displayName + "]: Checking WiFi switch for BSSID: " + initialServiceInfo.getBleMacAddress());
                // Resolve SSID from cache, possibly via multiplexed Wi-Fi scan
                resolveSsidAndProceed(initialServiceInfo, version);
                return;
            } else {
                Logger.info(LOG_TAG, "BLE Strategy [" + displayName + "]: NOT_QUALIFIED (no valid BSSID/password)");
                postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED,
                        displayName, null, version);
            }
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Critical error in strategy determination for service: " + serviceId, e);
            // Fallback to NOT_QUALIFIED rather than crash
            postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED,
                initialServiceInfo.getServiceName(), null, version);
        }
    }

    private void postStrategyForService(String serviceId, ServiceInfo.BleConnectionStrategy strategy,
            String serviceNameForLog, @Nullable String resolvedSsid) {
        // Uses the latest recorded version so the result counts as current; -1 is only a fallback
        // when the service has no entry, which isStaleRequest also treats as current.
        long version = requestVersions.get(serviceId) == null ? -1 : requestVersions.get(serviceId);
        postStrategyResult(serviceId, strategy, serviceNameForLog, resolvedSsid, version);
    }

    /**
     * 将最终连接策略结果发布到主线程并执行回调
     * 这是所有策略结果的统一出口
     * <p>
     * 过期请求既不会产生回调也不会修改扫描状态
     * 
     * @param serviceId 设备服务标识符
     * @param strategy 确定的连接策略
     * @param serviceNameForLog 用于日志记录的服务名称
     * @param resolvedSsid 可选的解析SSID信息
     * @param version 请求版本号，用于检测过期请求
     */
    private void postStrategyResult(String serviceId, ServiceInfo.BleConnectionStrategy strategy,
                                   String serviceNameForLog, @Nullable String resolvedSsid, long version) {
        // Every result path funnels through here; a result without a service ID is dropped because
        // there is nothing to key the version check or callbacks on.
        if (TextUtils.isEmpty(serviceId)) {
            Logger.error(LOG_TAG, "Service ID is null or empty in postStrategyResult");
            return;
        }
        
        // Fall back to NOT_QUALIFIED when strategy is null
        if (strategy == null) {
            Logger.warn(LOG_TAG, "Strategy is null for service: " + serviceId + ". Using NOT_QUALIFIED as fallback.");
            strategy = ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED;
        }
        
        try {
            // Check if this is a stale request before proceeding
            if (isStaleRequest(serviceId, version)) {
                Logger.debug(LOG_TAG, "Ignoring stale strategy result. serviceId=" + serviceId + ", version=" + version);
                return;
            }
            
            // Same monitor as addToMultiplexScan and matchScanResultsToServices, so removing a
            // service and testing for an empty queue happen together; the monitor is reentrant, so
            // callers already holding it can call this.
            synchronized (this) {
                // Re-check stale request after acquiring lock to ensure consistency
                if (!isStaleRequest(serviceId, version) && pendingServices.containsKey(serviceId)) {
                    // Remove from multiplex queue when we get a result
                    removeService(serviceId);
                    
                    // If no more services pending, clean up scan resources
                    if (pendingServices.isEmpty()) {
                        // Once the last waiting service has its result, the scan receiver is no
                        // longer needed.
                        unregisterScanReceiver();
                    }
                }
            }
            
            // Use final variables for lambda
            final String finalSsid = resolvedSsid;
            final ServiceInfo.BleConnectionStrategy finalStrategy = strategy;
            
            // Reset scan attempts for this service
            if (!isStaleRequest(serviceId, version)) {
                // Attempt counts are dropped with the result so a later request for the service
                // starts counting from zero.
                scanAttempts.remove(serviceId);
            }
            
            // Post result to main thread for execution
            if (mainHandler != null) {
                // Delivery is always posted, even from the main thread, so callbacks run after the
                // current code returns and outside any lock held by the caller.
                mainHandler.post(() -> {
                    dispatchStrategyResult(serviceId, version, finalStrategy, 
                                         serviceNameForLog, finalSsid);
                });
            } else {
                Logger.error(LOG_TAG, "Main thread handler is null. Cannot post strategy result for service: " + serviceId);
            }
            
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error posting strategy result for service: " + serviceId, e);
        }
    }

    /**
     * 将多路复用扫描标记为失败并通知所有待处理的服务
     * 
     * @param reason 失败原因
     */
    private void failScan(String reason) {
        Logger.error(LOG_TAG, "Multiplex WiFi scan failed: " + reason);
        synchronized (this) {
            // Each waiting service gets NOT_QUALIFIED with its latest version; postStrategyResult
            // removes it from pendingServices during this loop, which the concurrent map's
            // iterator tolerates, and unregisters the receiver after the last one.
            for (String serviceId : pendingServices.keySet()) {
                ServiceInfo info = pendingServices.get(serviceId);
                if (info != null) {
                    // Use -1 as version if none is recorded
                    long version = requestVersions.get(serviceId) == null ? -1 : requestVersions.get(serviceId);
                    postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED, 
                                     info.getServiceName(), null, version);
                }
            }
            // Clears whatever postStrategyResult left behind and resets scanInProgress so the next
            // request can start a fresh scan.
            clearScanState();
        }
    }

    /**
     * 匹配扫描结果给待处理服务
     * 
     * @param foundMappings 找到的BSSID到SSID映射关系
     */
    private void matchScanResultsToServices(Map<String, String> foundMappings) {
        // No early return: with no matches the method still goes on to retry or fail each waiting
        // service.
        if (foundMappings == null || foundMappings.isEmpty()) {
            Logger.debug(LOG_TAG, "No BSSID mappings found in scan results");
        }

        String currentWifiName = null;
        try {
            // Read once for the whole pass and compared with each matched SSID by exact string
            // equality in chooseStrategy.
            currentWifiName = DeviceUtils.getWifiName();
        } catch (Exception e) {
            Logger.warnThrowable(LOG_TAG, "Error getting current WiFi name", e);
        }

        // The whole matching pass holds the instance monitor so services cannot be added or
        // cancelled halfway through.
        synchronized (this) {
            Set<String> processedServices = new HashSet<>();
            int resolvedCount = 0;
            if (foundMappings != null) {
                for (Map.Entry<String, String> entry : foundMappings.entrySet()) {
                    String bssid = entry.getKey();
                    String matchedSsid = entry.getValue();


                    Set<String> serviceIds = bssidToServiceIds.get(bssid);
                    if (serviceIds != null) {
                        for (String serviceId : serviceIds) {
                            ServiceInfo info = pendingServices.get(serviceId);
                            // processedServices makes each service resolve once even if it appears
                            // under more than one found BSSID.
                            if (info != null && !processedServices.contains(serviceId)) {
                                String serviceName = info.getServiceName() != null ? info.getServiceName() : "Service-" + serviceId;
                                ServiceInfo.BleConnectionStrategy strategy =
                                    chooseStrategy(currentWifiName, matchedSsid, serviceName);
                                
                                Logger.info(LOG_TAG, "BLE Strategy [" + serviceName + "]: " 
                                    + strategy + " (SSID: " + matchedSsid + ")");
                                long version = requestVersions.get(serviceId) == null ? -1 : requestVersions.get(serviceId);
                                // postStrategyResult removes the service from pendingServices
                                // right away, so the retry loop below no longer sees it.
                                postStrategyResult(serviceId, strategy, serviceName, matchedSsid, version);
                                processedServices.add(serviceId);
                                resolvedCount++;
                            }
                        }
                    }
                }
            }
            int retryCount = 0;
            for (String serviceId : pendingServices.keySet()) {
                if (!processedServices.contains(serviceId)) {
                    ServiceInfo info = pendingServices.get(serviceId);
                    if (info != null) {
                        String serviceName = info.getServiceName() != null ? info.getServiceName() : "Service-" + serviceId;
                        // Example with SCAN_ATTEMPT_LIMIT 2: after the first scan the count is 1,
                        // so the service waits for a retry; after the retry it is 2 and it is
                        // reported NOT_QUALIFIED. A service that joined mid-scan has no count yet
                        // and reads as 0.
                        int attemptCount = scanAttempts.getOrDefault(serviceId, 0);
                        
                        if (attemptCount < SCAN_ATTEMPT_LIMIT) {
                            retryCount++;
                        } else {
                            Logger.info(LOG_TAG, "BLE Strategy [" + serviceName + "]: NOT_QUALIFIED " +
                                        "(BSSID not found after " + attemptCount + " attempts)");
                            long version = requestVersions.get(serviceId) == null ? -1 : requestVersions.get(serviceId);
                            postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED, 
                                             serviceName, null, version);
                            processedServices.add(serviceId);
                        }
                    }
                }
            }
            if (resolvedCount > 0 || retryCount > 0) {
                Logger.debug(LOG_TAG, "Service processing complete: " + resolvedCount + " resolved, " + retryCount + " need retry");
            }
            // Resolved and failed services were already removed by postStrategyResult, so this
            // holds when nothing is left waiting; the scan is then reset instead of retried.
            if (processedServices.containsAll(pendingServices.keySet())) {
                clearScanState();
            } else {
                // Removes any processed service still present, which also drops its attempt count.
                for (String processedServiceId : processedServices) {
                    removeService(processedServiceId);
                }
                
                if (!pendingServices.isEmpty()) {
                    // Only services that still have attempts left keep the scan alive;
                    // scheduleScanRetry fails them all if none do.
                    scheduleScanRetry();
                } else {
                    clearScanState();
                }
            }
        }
    }

    /**
     * Single-entry fallback used when the pool is unavailable; evicting down to 499 before adding
     * keeps the cache at 500 or fewer after this write. It runs on the caller's thread, the main
     * thread when called from scan processing.
     */
    private void saveSsidToDisk(String bssid, String ssid) {
        if (TextUtils.isEmpty(bssid) || TextUtils.isEmpty(ssid)) return;
        try {
            synchronized (this.diskLock) {
                // 控制磁盘缓存大小，避免无限增长
                // Control the size of the disk cache to avoid unlimited growth
                evictDiskCache(MAX_DISK_CACHE_ENTRIES - 1);
                long now = System.currentTimeMillis();
                prefs.edit().putString(MAP_KEY_PREFIX + bssid, ssid)
                             .putLong(TS_KEY_PREFIX + bssid, now)
                             .apply();
            }
        } catch (Throwable e) {
            Logger.warn(LOG_TAG, "putSsidToDiskCache error: " + e.getMessage());
        }
    }

    private void registerScanReceiver() {
        // 仅注册一次广播接收器
        // Only register the broadcast receiver once
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        try {
            if (!receiverRegistered.getAndSet(true)) { // 原子性地检查并设置
                // Check and set receiverRegistered to true atomically
                this.context.registerReceiver(scanResultsReceiver, intentFilter, null, mainHandler);
                Logger.debug(LOG_TAG, "Registered multiplex WiFi scan receiver");
            } else {
                Logger.debug(LOG_TAG, "Multiplex WiFi scan receiver already registered");
            }
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error registering multiplex WiFi scan receiver", e);
            // Even if registration fails, reset the flag so that future attempts can retry
            receiverRegistered.set(false);
            // A receiver that cannot be registered would never see results, so every waiting
            // service is failed now instead of waiting.
            failScan("Failed to register scan receiver: " + e.getMessage());
        }
    }

    /**
     * 从多路复用Wi-Fi扫描请求中移除指定服务
     * <p>
     * 需要同时清理pendingServices和bssidToServiceIds中的相关映射
     * </p>
     * 
     * @param serviceId 要移除的服务标识符
     */
    private void removeService(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            Logger.warn(LOG_TAG, "Cannot remove service from multiplex scan: serviceId is null or empty");
            return;
        }
        
        // 移除服务并清理目标BSSID映射
        ServiceInfo serviceInfo = pendingServices.remove(serviceId);
        if (serviceInfo != null) {
            try {
                // The BSSID is derived again from the stored ServiceInfo with the same
                // normalization used when it was added, so the lookup key matches.
                String targetBssid = serviceInfo.getBleMacAddress();
                if (!TextUtils.isEmpty(targetBssid)) {
                    String normalizedBssid = normalizeBssid(targetBssid);
                    if (!TextUtils.isEmpty(normalizedBssid)) {
                        Set<String> serviceIds = bssidToServiceIds.get(normalizedBssid);
                        // 空的映射集合需要移除，避免内存泄漏
                        if (serviceIds != null && serviceIds.remove(serviceId) && serviceIds.isEmpty()) {
                            // The BSSID leaves the target set only when no other service still
                            // waits on it, so a shared BSSID keeps being searched for.
                            bssidToServiceIds.remove(normalizedBssid);
                            targetBssids.remove(normalizedBssid);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.warnThrowable(LOG_TAG, "Error removing service [" + serviceId + "] from BSSID mappings", e);
            }
        }
        
        // 清理扫描尝试记录
        scanAttempts.remove(serviceId);
    }

    /**
     * 基于BSSID解析SSID并继续连接流程
     * <p>
     *  1. 内存缓存：命中直接返回
     *  2. 磁盘缓存：LRU缓存未命中时读取，找到的条目回填到LRU
     *  3. 如果都未命中，添加到Wi-Fi扫描
     * </p>
     * 
     * @param serviceInfo 设备信息，包含目标BSSID
     * @param version 请求版本号
     */
    private void resolveSsidAndProceed(final ServiceInfo serviceInfo, final long version) {
        if (serviceInfo == null) {
            Logger.error(LOG_TAG, "ServiceInfo is null in resolveSsidForBssidAndProceed");
            return;
        }

        String targetBssid = serviceInfo.getBleMacAddress();
        String serviceId = serviceInfo.getId();
        
        // A missing MAC address ends the request as NOT_QUALIFIED; hasGuidedSwitchInfo normally
        // rules this out before this point.
        if (TextUtils.isEmpty(targetBssid)) {
            Logger.error(LOG_TAG, "Target BSSID is null or empty for service: " +
                       (serviceInfo.getServiceName() != null ? serviceInfo.getServiceName() : serviceId));
            postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED, 
                             serviceInfo.getServiceName(), null, version);
            return;
        }

        // Without an ID no result can be keyed, so this returns without posting.
        if (TextUtils.isEmpty(serviceId)) {
            Logger.error(LOG_TAG, "Service ID is null or empty in resolveSsidForBssidAndProceed");
            return;
        }

        try {
            // Checked again because this runs after the socket probe, and a newer request may now
            // own the service.
            if (isStaleRequest(serviceId, version)) {
                Logger.debug(LOG_TAG, "Stale request before cache resolve. serviceId=" + serviceId);
                return;
            }
            String normalizedBssid = normalizeBssid(targetBssid);
            if (TextUtils.isEmpty(normalizedBssid)) {
                Logger.error(LOG_TAG, "Failed to normalize BSSID: " + targetBssid);
                postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED,
                                 serviceInfo.getServiceName(), null, version);
                return;
            }
            String cachedSsid = null;
            if (ssidCache != null) {
                Logger.debug(LOG_TAG, "ssid Cache size: " + ssidCache.size());
                cachedSsid = ssidCache.get(normalizedBssid);
            }
            String displayName = serviceInfo.getServiceName() != null ? serviceInfo.getServiceName() : "Service-" + serviceId;
            if (cachedSsid != null) {
                // RAM Cache hit, directly post result
                Logger.info(LOG_TAG, "BLE Strategy [" + displayName + "]: Found SSID in cache for " +
                            normalizedBssid + " -> " + cachedSsid);
                // A cache hit always yields GUIDED_WIFI_SWITCH; unlike the scan path it does not
                // compare against the current Wi-Fi name.
                postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.GUIDED_WIFI_SWITCH,
                                   serviceInfo.getServiceName(), cachedSsid, version);
            } else {
                // The disk lookup applies the 7-day age limit and deletes an expired entry as it
                // reads.
                String diskSsid = readSsidFromDisk(normalizedBssid);
                if (!TextUtils.isEmpty(diskSsid)) {
                    // Disk cache hit, use directly and backfill RAM cache
                    Logger.info(LOG_TAG, "BLE Strategy [" + displayName + "]: Found SSID in disk cache for " +
                                normalizedBssid + " -> " + diskSsid);
                    ssidCache.put(normalizedBssid, diskSsid); // Backfill
                    postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.GUIDED_WIFI_SWITCH,
                                       serviceInfo.getServiceName(), diskSsid, version);
                } else {
                    // Both caches missed, add to Wi-Fi scanning and wait for callbacks
                    Logger.debug(LOG_TAG, "BLE Strategy [" + displayName + "]: SSID not in memory/disk cache for " + normalizedBssid + ", will scan");
                    // Passes the raw MAC; addToMultiplexScan normalizes it again itself.
                    addToMultiplexScan(serviceInfo, targetBssid, version);
                }
                // No immediate posting of results here, as scanning is asynchronous and will callback later
            }
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error in resolveSsidForBssidAndProceed for service: " + serviceId, e);
            // Fallback operation: Report results that are not qualified
            postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED,
                             serviceInfo.getServiceName(), null, version);
        }
    }

    private void unregisterScanReceiver() {
        // getAndSet(false) lets only one caller attempt the unregister; Context throws
        // IllegalArgumentException for a receiver it does not hold, so that case is only logged.
        if (receiverRegistered.getAndSet(false)) { // 原子性地检查并设置
            try {
                this.context.unregisterReceiver(scanResultsReceiver);
                Logger.debug(LOG_TAG, "Unregistered Wi-Fi scan receiver.");
            } catch (IllegalArgumentException e) {
                Logger.warn(LOG_TAG, "Error unregistering Wi-Fi scan receiver (already unregistered?): " + e.getMessage());
            } catch (Exception e) {
                Logger.errorThrowable(LOG_TAG, "Unexpected error unregistering Wi-Fi scan receiver", e);
            }
        }
    }

    private void persistSsidMappings(final Map<String, String> mappings) {
        if (mappings == null || mappings.isEmpty()) {
            return;
        }
        
        // Writes on the pool as one batch when the pool is live, otherwise falls back to per-entry
        // writes on the calling thread. The task captures the map passed in, so the caller must
        // not change it afterwards.
        if (executor != null && executorHelper != null && !executorHelper.isShutdown()) {
            executor.submit(() -> writeSsidMapToDisk(mappings));
        } else {
            for (Map.Entry<String, String> entry : mappings.entrySet()) {
                saveSsidToDisk(entry.getKey(), entry.getValue());
            }
        }
    }

    private void startMultiplexScan() {
        if (wifiManager == null) {
            Logger.error(LOG_TAG, "WifiManager not available. Cannot perform multiplex WiFi scan.");
            failScan("WifiManager not available");
            return;
        }

        // compareAndSet lets only the first service start a scan; services added while it runs are
        // matched when its results arrive, since matching reads pendingServices at that time.
        // Counts are reset to 0 here and raised to 1 by startScan.
        if (scanInProgress.compareAndSet(false, true)) { 
            Logger.debug(LOG_TAG, "Starting multiplex WiFi scan for " + targetBssids.size() + " target BSSIDs");
            for (String serviceId : pendingServices.keySet()) {
                scanAttempts.put(serviceId, 0);
            }
            startScan();
        } else {
            Logger.debug(LOG_TAG, "Multiplex WiFi scan already in progress. Current request will be handled by ongoing scan.");
        }
    }

    /**
     * 重置扫描接收器状态标记
     * 
     * 注意：此方法仅重置 receiverRegistered 标记，但不实际调用 unregisterReceiver()
     */
    private void resetReceiverFlag() {
        try {
            if (receiverRegistered.get()) {
                receiverRegistered.set(false);
            }
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error occurred while unregistering WiFi scan receiver", e);
        }
    }

    /**
     * 添加服务到多路复用Wi-Fi扫描请求
     * <p>
     *  1. 参数验证与标准化 - 确保目标BSSID格式正确
     *  2. 服务重复检查 - 防止同一服务被重复添加到扫描队列
     *  3. 多路复用映射：
     *   - 将服务添加到待处理服务映射
     *   - 建立BSSID到服务ID的反向映射关系
     *  4. 扫描状态管理 - 如果未在进行中则启动新的扫描
     * </p>
     * 
     * @param serviceInfo 设备信息，包含目标BSSID和连接策略
     * @param targetBssid 目标BSSID，用于在Wi-Fi扫描结果中匹配
     * @param version 请求版本号
     */
    private void addToMultiplexScan(final ServiceInfo serviceInfo, final String targetBssid, final long version) {
        if (serviceInfo == null) {
            Logger.error(LOG_TAG, "ServiceInfo is null in addToMultiplexScanRequest");
            return;
        }

        if (TextUtils.isEmpty(targetBssid)) {
            Logger.error(LOG_TAG, "Target BSSID is null or empty in addToMultiplexScanRequest");
            String serviceId = serviceInfo.getId();
            if (!TextUtils.isEmpty(serviceId)) {
                postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED, 
                                 serviceInfo.getServiceName(), null, version);
            }
            return;
        }
        
        String serviceId = serviceInfo.getId();
        if (TextUtils.isEmpty(serviceId)) {
            Logger.error(LOG_TAG, "Service ID is null or empty in addToMultiplexScanRequest");
            return;
        }

        try {
            if (isStaleRequest(serviceId, version)) {
                // If the request is stale, skip adding to multiplex scan
                Logger.debug(LOG_TAG, "Stale request before adding to multiplex scan. serviceId=" + serviceId);
                return;
            }
            String normalizedBssid = normalizeBssid(targetBssid);
            if (TextUtils.isEmpty(normalizedBssid)) {
                Logger.error(LOG_TAG, "Failed to normalize BSSID in addToMultiplexScanRequest: " + targetBssid);
                postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED, 
                                 serviceInfo.getServiceName(), null, version);
                return;
            }

            // The duplicate check and the inserts into pendingServices, requestVersions and
            // bssidToServiceIds happen under one lock, so matchScanResultsToServices never sees a
            // service without its BSSID index.
            synchronized (this) {
                // A service already waiting is not added again; determineBleStrategy cancels the
                // old entry first when a repeat request arrives.
                if (pendingServices.containsKey(serviceId)) {
                    Logger.warn(LOG_TAG, "Service [" + (serviceInfo.getServiceName() != null ? serviceInfo.getServiceName() : "Service-" + serviceId) +
                               "] already in scan queue, ignoring duplicate");
                    return; 
                }
                pendingServices.put(serviceId, serviceInfo);
                // compute keeps the larger of the stored and incoming versions, so an add from an
                // older request cannot roll back what a newer request set. Example: stored 8,
                // incoming 7 keeps 8.
                requestVersions.compute( // Keep the newest version
                    serviceId,
                    (sid, current) -> current == null || version > current ? version : current
                );
                Set<String> serviceIds = bssidToServiceIds.computeIfAbsent(normalizedBssid, key -> ConcurrentHashMap.newKeySet());
                // Empty means this is the first service waiting on the BSSID; it only selects the
                // log message below.
                boolean isNewBssid = serviceIds.isEmpty();
                serviceIds.add(serviceId);
                targetBssids.add(normalizedBssid); // Ensure the BSSID is in the target set
                String serviceName = serviceInfo.getServiceName() != null ? serviceInfo.getServiceName() : "Service-" + serviceId;
                if (!isNewBssid) {
                    Logger.debug(LOG_TAG, "Service [" + serviceName + "] added to existing BSSID scan: " + normalizedBssid);
                } else {
                    Logger.debug(LOG_TAG, "Service [" + serviceName + "] added to new BSSID scan: " + normalizedBssid);
                }
            }
            // Called outside the lock; it either starts a scan or leaves this service to the scan
            // already running.
            startMultiplexScan();
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error in addToMultiplexScanRequest for service: " + serviceId, e);
            postStrategyResult(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED, 
                             serviceInfo.getServiceName(), null, version);
        }
    }

    /**
     * 启动WiFi扫描，扫描所有目标BSSID
     * 
     * <p>本方法负责：</p>
     * <ul>
     *   <li>增加扫描尝试次数计数</li>
     *   <li>启动系统WiFi扫描</li>
     * </ul>
     */
    private void startScan() {
        // 增加扫描尝试次数
        // Increase the number of scan attempts
        for (String serviceId : pendingServices.keySet()) {
            // Counts are raised for every waiting service, including those that joined after the
            // scan started.
            int attempts = scanAttempts.getOrDefault(serviceId, 0);
            scanAttempts.put(serviceId, attempts + 1);
        }
        // 注册扫描广播接收器
        // Register scan broadcast receiver
        registerScanReceiver();
        Logger.debug(LOG_TAG, "Multiplex WiFi scan - Starting scan for BSSIDs: " + targetBssids);
        // 调用系统WiFi扫描接口
        // Call system WiFi scan interface
        if (!wifiManager.startScan()) {
            Logger.warn(LOG_TAG, "Multiplex WiFi scan failed to start. Will retry if attempts remain.");
            scheduleScanRetry();
        } else {
            Logger.debug(LOG_TAG, "Multiplex WiFi scan initiated successfully");
        }
    }

    /**
     * 清理所有扫描相关的状态数据
     */
    private void clearScanState() {
        // Leaves scanAttempts, requestVersions and the receiver registration as they are.
        bssidToServiceIds.clear();
        pendingServices.clear();
        targetBssids.clear();
        scanInProgress.set(false);
        Logger.debug(LOG_TAG, "Multiplex scan state cleared");
    }

    /**
     * 根据当前连接的SSID和目标SSID选择连接策略
     * 
     * @param currentWifiName 当前连接的Wi-Fi SSID
     * @param targetSsid 目标设备的SSID
     * @param serviceName 服务名称，用于日志记录
     * @return 选择的BLE连接策略
     */
    private ServiceInfo.BleConnectionStrategy chooseStrategy(String currentWifiName, String targetSsid, String serviceName) {
        // Example: current name "HomeNet" and target "HomeNet" give DIRECT_LAN; a null current
        // name or any other string gives GUIDED_WIFI_SWITCH. The comparison is case-sensitive and
        // uses the name exactly as DeviceUtils returns it.
        if (currentWifiName != null && currentWifiName.equals(targetSsid)) {
            Logger.info(LOG_TAG, "Service [" + serviceName + "]: Current Wi-Fi SSID matches target SSID (" + targetSsid + "). Strategy DIRECT_LAN");
            return ServiceInfo.BleConnectionStrategy.DIRECT_LAN;
        } else {
            Logger.info(LOG_TAG, "Service [" + serviceName + "]: Current Wi-Fi SSID (" +
                        (currentWifiName == null ? "None" : currentWifiName) + ") does NOT match target SSID (" + targetSsid + "). " +
                        "Strategy GUIDED_WIFI_SWITCH");
            return ServiceInfo.BleConnectionStrategy.GUIDED_WIFI_SWITCH;
        }
    }

    /**
     * 控制磁盘缓存大小，基于TS条目的数量，淘汰最旧的条目
     * @param maxEntries 保留的最大缓存项数
     */
                    private void evictDiskCache(int maxEntries) {
                        try {
                            // Reads the whole preferences map; only ts_ keys are counted, so each
                            // cached pair counts once.
                            Map<String, ?> all = prefs.getAll();
                            if (all == null || all.isEmpty()) {
                                return;
                            }
                            List<Map.Entry<String, ?>> tsEntries = new ArrayList<>();
                            for (Map.Entry<String, ?> entry : all.entrySet()) {
                                if (entry != null && entry.getKey() != null && entry.getKey().startsWith(TS_KEY_PREFIX)) {
                                    tsEntries.add(entry);
                                }
                            }
                            // Nothing is removed while the count is within the limit.
                            if (tsEntries.size() <= maxEntries) {
                                return;
                            }
                            // 按时间戳从旧到新排序
                            Collections.sort(tsEntries, new Comparator<Map.Entry<String, ?>>() {
                                @Override
                                public int compare(Map.Entry<String, ?> o1, Map.Entry<String, ?> o2) {
                                    // Non-Long timestamp values sort as 0 and so are evicted
                                    // first.
                                    long t1 = o1.getValue() instanceof Long ? (Long) o1.getValue() : 0L;
                                    long t2 = o2.getValue() instanceof Long ? (Long) o2.getValue() : 0L;
                                    return Long.compare(t1, t2);
                                }
                            });
                            // Example: 503 ts_ entries with maxEntries 499 gives overflow 4,
                            // removing the four oldest ts_ keys and their map_ partners.
                            int overflow = tsEntries.size() - maxEntries;
                            SharedPreferences.Editor editor = prefs.edit();
                            for (int i = 0; i < overflow; i++) {
                                Map.Entry<String, ?> old = tsEntries.get(i);
                                String tsKey = old.getKey();
                                // The BSSID is recovered by stripping the ts_ prefix so the
                                // matching map_ key is removed in the same edit.
                                String bssid = tsKey.substring(TS_KEY_PREFIX.length());
                                editor.remove(tsKey);
                                editor.remove(MAP_KEY_PREFIX + bssid);
                            }
                            editor.apply();
                        } catch (Throwable e) {
                            Logger.warn(LOG_TAG, "evictDiskCacheIfNeeded error: " + e.getMessage());
                        }
                    }

    /**
     * 从磁盘缓存读取SSID，带有TTL过期检查
     * @return SSID，若不存在或已过期返回null
     */
    private String readSsidFromDisk(String bssid) {
        if (TextUtils.isEmpty(bssid)) {
            return null;
        }
        try {
            synchronized (this.diskLock) {
                long now = System.currentTimeMillis();
                // A missing ts_ key reads as 0, meaning no entry; the map_ value is read only when
                // a timestamp exists.
                long ts = prefs.getLong(TS_KEY_PREFIX + bssid, 0L);
                if (ts > 0L) {
                    // Example: an entry written 8 days ago is 691,200,000 ms old, above
                    // 604,800,000, so both keys are removed and null is returned, sending the
                    // caller to a scan.
                    if (now - ts > CACHE_MAX_AGE_MS) {
                        // 过期，清理并返回null
                        prefs.edit().remove(MAP_KEY_PREFIX + bssid)
                                    .remove(TS_KEY_PREFIX + bssid)
                                    .apply();
                        return null;
                    }
                    String ssid = prefs.getString(MAP_KEY_PREFIX + bssid, null);
                    return TextUtils.isEmpty(ssid) ? null : ssid;
                }
            }
            return null;
        } catch (Throwable e) {
            Logger.warn(LOG_TAG, "getSsidFromDiskCache error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 安排扫描重试，如果当前有待处理的服务且重试次数未超限
     * 否则将扫描标记为失败
     */
    private void scheduleScanRetry() {
        boolean shouldRetry = false;
        // One waiting service with attempts left is enough to retry the whole scan; services
        // already at the limit ride along, may still be matched, and are reported NOT_QUALIFIED at
        // the next pass if not.
        for (String serviceId : pendingServices.keySet()) {
            int attempts = scanAttempts.getOrDefault(serviceId, 0);
            if (attempts < SCAN_ATTEMPT_LIMIT) {
                shouldRetry = true;
                break;
            }
        }

        if (shouldRetry) {
            Logger.debug(LOG_TAG, "Multiplex WiFi scan - Scheduling retry in " + SCAN_RETRY_DELAY_MS + "ms");
            // The retry runs on the main thread after 3 seconds; onRetryScan checks scanInProgress
            // then, so a scan cleared in the meantime is not restarted.
            mainHandler.postDelayed(this::onRetryScan, SCAN_RETRY_DELAY_MS);
        } else {
            Logger.warn(LOG_TAG, "Multiplex WiFi scan - All services exceeded max retry attempts");
            // Reached when no waiting service has attempts left or none is waiting at all; every
            // remaining service is failed and scan state cleared.
            failScan("Max retry attempts exceeded");
        }
    }

    /**
     * 重试扫描回调方法
     * 在延迟后被调用，如果扫描仍在进行中则重新启动扫描
     */
    private void onRetryScan() {
        if (scanInProgress.get()) {
            startScan();
        }
    }

    /**
     * 检查设备是否支持引导式Wi-Fi切换
     * 需要同时具备有效的BSSID和密码信息
     * 
     * @param serviceInfo 设备信息
     * @return true表示可以进行引导式Wi-Fi切换
     */
    private boolean hasGuidedSwitchInfo(ServiceInfo serviceInfo) {
        try {
            // Both the BLE MAC address and the BLE password must be non-empty; the password is
            // only checked here and not otherwise used by this class.
            String targetBssid = serviceInfo.getBleMacAddress();
            String wifiPassword = serviceInfo.getBlePassword();
            return !TextUtils.isEmpty(targetBssid) && !TextUtils.isEmpty(wifiPassword);
        } catch (Exception e) {
            Logger.warnThrowable(LOG_TAG, "Error checking guided switch info", e);
            return false;
        }
    }

    /**
     * 检查蓝牙是否可用
     * 
     * 用于判断设备是否具备进行BLE通信的基本条件
     * 
     * @return true=蓝牙可用，false=蓝牙不可用或获取状态失败
     */
    public boolean isBluetoothEnabled() {
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, which reads as
            // disabled.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error occurred while checking bluetooth availability", e);
            return false;
        }
    }

    /**
     * 当蓝牙被禁用时调用此方法
     * 清理所有相关的BLE连接状态和资源
     * 
     * 清理内容包括：
     * - 活跃请求集合
     * - 重置广播接收器注册标记
     * - 清理待定服务集合
     * - 清理目标扫描BSSID集合
     * - 重置扫描进度标记
     * - 清理WiFi扫描尝试记录
     * - 清理SSID内存缓存
     */
    public void onBluetoothDisabled() {
        Logger.info(LOG_TAG, "Bluetooth disabled, starting BleConnectionHelper state cleanup");
        
        try {
            // 1. 清空活跃请求
            // 1. Clear active requests
            synchronized (activeRequests) {
                activeRequests.clear();
            }

            // 2. 重置广播接收器注册标记
            // 2. Reset the broadcast receiver flag
            if (receiverRegistered.get()) {
                resetReceiverFlag();
            }

            // 3. Clear the pending scan collections
            synchronized (bssidToServiceIds) {
                bssidToServiceIds.clear();
            }
            synchronized (pendingServices) {
                pendingServices.clear();
            }
            synchronized (targetBssids) {
                targetBssids.clear();
            }

            // 4. 重置扫描进度标记
            // 4. Reset the scan progress flag
            scanInProgress.set(false);

            // 5. Clear the WiFi scan attempt record
            synchronized (scanAttempts) {
                scanAttempts.clear();
            }

            // The memory cache is emptied but the disk cache, callbacks and requestVersions are
            // kept, so later lookups can still resolve SSIDs from disk.
            ssidCache.evictAll();
            
            Logger.info(LOG_TAG, "BleConnectionHelper bluetooth disable cleanup completed");
            
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error occurred during bluetooth disable cleanup", e);
        }
    }

    /**
     * 注销BLE策略回调
     * Unregister a BLE policy callback
     * 
     * @param callback 要注销的回调，为null时忽略
     */
    public void unregisterCallback(BleStrategyCallback callback) {
        if (callback == null) return;
        synchronized (callbacks) {
            // Removes the matching callback and, in the same pass, any reference already
            // collected.
            callbacks.removeIf(ref -> {
                BleStrategyCallback existing = ref.get();
                return existing == null || existing.equals(callback);
            });
            Logger.debug(LOG_TAG, "Removed callback. Total callbacks: " + callbacks.size());
        }
    }

    /**
     * 注册新的BLE策略回调，避免重复注册
     * Register a new BLE policy callback, ignoring duplicates
     * 
     * @param callback 要注册的回调，为null时忽略
     */
    public void registerCallback(BleStrategyCallback callback) {
        if (callback == null) return;
        synchronized (callbacks) {
            // 清理已被GC回收的引用
            callbacks.removeIf(ref -> ref.get() == null);
            
            // 检查是否已存在相同的回调
            boolean exists = false;
            for (WeakReference<BleStrategyCallback> ref : callbacks) {
                // Compares by equals on the referent, so a callback equal to a registered one is
                // not added twice.
                if (callback.equals(ref.get())) {
                    exists = true;
                    break;
                }
            }
            
            if (!exists) {
                callbacks.add(new WeakReference<>(callback));
                Logger.debug(LOG_TAG, "Added callback. Total callbacks: " + callbacks.size());
            }
        }
    }

    /**
     * 取消指定服务的所有待处理检查请求
     * 用于服务被销毁或不再需要策略确定的场景
     * 
     * @param serviceId 要取消检查的服务标识符
     */
    public void cancelPendingChecks(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            Logger.warn(LOG_TAG, "Service ID is null or empty in cancelPendingChecksForService");
            return;
        }
        
        try {
            // Only a service still waiting for a scan leaves the scan queue; if it was the last
            // one, the scan is reset and the receiver released, and an already scheduled retry
            // then finds scanInProgress false and does nothing.
            synchronized (this) {
                if (pendingServices.containsKey(serviceId)) {
                    // 从多路复用Wi-Fi扫描中移除该服务
                    // Remove the service from the multiplex WiFi scan
                    removeService(serviceId);
                    // 如果没有待处理的服务，清理扫描状态并注销接收器
                    // If there are no pending services, clear the scan state and unregister the receiver
                    if (pendingServices.isEmpty()) {
                        clearScanState();
                        unregisterScanReceiver();
                    }
                }
            }
            
            // 从活跃请求集合中移除该服务
            // Remove the service from the active requests set
            if (activeRequests != null) {
                // Work already running on the pool is not interrupted; cancelling changes no
                // version, so only a newer request makes that work's result stale.
                activeRequests.remove(serviceId);
            }
            
            // 清理该服务的扫描尝试记录
            // Clear the scan attempts for the service
            if (scanAttempts != null) {
                scanAttempts.remove(serviceId);
            }
            
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error canceling pending checks for service: " + serviceId, e);
        }
    }

    /**
     * 清理助手类资源，应在不再使用时调用
     * 
     * <p>清理内容包括：</p>
     * <ul>
     *   <li>取消广播接收器</li>
     *   <li>清空多路复用扫描状态</li>
     *   <li>关闭线程池</li>
     *   <li>清空主线程Handler中的消息</li>
     *   <li>清空活跃请求集合</li>
     *   <li>清理LRU缓存</li>
     *   <li>清空策略回调列表</li>
     * </ul>
     */
    public void cleanup() {
        Logger.debug(LOG_TAG, "Helper: Starting cleanup process...");
        
        // 1. 取消广播接收器
        // 1. Unregister the broadcast receiver
        try {
            // The receiver is released first so a broadcast arriving during cleanup is not
            // delivered to it.
            unregisterScanReceiver();
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error unregistering WiFi scan receiver during cleanup", e);
        }
        
        // 2. 清空多路复用扫描状态
        // 2. Clear the multiplex WiFi scan state
        try {
            clearScanState();
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error clearing multiplex scan state during cleanup", e);
        }
        
        // 3. 关闭线程池
        // 3. Shut down the thread pool
        try {
            if (executorHelper != null && !executorHelper.isShutdown()) {
                executorHelper.shutdownGracefully();
            }
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error shutting down thread pool during cleanup", e);
        }
        
        // 4. 清空主线程Handler中的所有消息
        // 4. Clear all messages in the main thread Handler
        try {
            if (mainHandler != null) {
                // Removing all handler messages drops queued results and scheduled scan retries,
                // so no callback fires after cleanup.
                mainHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error clearing main thread handler during cleanup", e);
        }
        
        // 5. 清空活跃请求集合
        // 5. Clear the active requests collection
        try {
            if (activeRequests != null) {
                activeRequests.clear();
            }
            if (ssidCache != null) {
                ssidCache.evictAll();
            }
            scanAttempts.clear();
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error clearing collections during cleanup", e);
        }
        
        // 6. 清空策略回调
        // 6. Clear the strategy callback
        try {
            // Callbacks are cleared but the singleton stays in the static field; getInstance keeps
            // returning this same instance afterwards.
            callbacks.clear();
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error clearing callback during cleanup", e);
        }
        
        Logger.debug(LOG_TAG, "Helper: Cleanup process completed");
    }

    /**
     * 确定BLE连接策略的核心方法
     * 这是整个连接决策流程的入口点
     * <p>
     * 决策逻辑：
     * 1. 使用线程池处理策略决定请求
     * 2. 线程池不可用时直接返回NOT_QUALIFIED
     * </p>
     * 
     * @param serviceInfo 设备服务信息，包含连接所需的所有数据
     */
    public void determineBleStrategy(final ServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            Logger.error(LOG_TAG, "ServiceInfo is null for BLE strategy determination. Cannot proceed.");
            return;
        }

        String serviceId = serviceInfo.getId(); 
        if (serviceId == null || serviceId.trim().isEmpty()) {
            Logger.error(LOG_TAG, "Service ID is null or empty for BLE strategy determination. ServiceInfo: " + serviceInfo);
            return;
        }

        // Each call gets a new global version that becomes the latest for this service, making
        // every earlier in-flight request for it stale. Example: versions 7 then 8 for one
        // service; results carrying 7 are dropped wherever they are checked.
        long version = requestCounter.incrementAndGet();
        requestVersions.put(serviceId, version);

        // 如果相同的服务已经在进行中，取消之前的请求
        // Cancel the previous request if the same service is already in progress
        if (activeRequests.contains(serviceId)) {
            Logger.debug(LOG_TAG, "Duplicate BLE Strategy request detected, restarting with latest info for service: " +
                            (serviceInfo.getServiceName() != null ? serviceInfo.getServiceName() : serviceId));
            // A repeat request removes the service from the scan queue so addToMultiplexScan
            // accepts it again with the newer ServiceInfo.
            cancelPendingChecks(serviceId);
        }
        activeRequests.add(serviceId);

        // Work, including the blocking socket probe, runs on the pool; task order does not fix
        // result order, and the version checks discard results from replaced requests.
        if (executor != null && !executor.isShutdown()) {
            Logger.debug(LOG_TAG, "Helper: Initiating BLE strategy determination for: " +
                       (serviceInfo.getServiceName() != null ? serviceInfo.getServiceName() : "Service-" + serviceId));
            
            // 检查线程池健康状态
            // Check the health of the thread pool
            if (!executorHelper.isQueueHealthy()) {
                Logger.warn(LOG_TAG, "Thread pool health check failed. " + executorHelper.getStatusSummary());
            }
            
            // 提交策略决定任务
            // Submit the strategy determination task
            executor.submit(() -> determineStrategySafely(serviceInfo, serviceId, version));
        } else {
            Logger.error(LOG_TAG, "Background executor is null or shutdown. Cannot perform strategy determination.");
            // Without a pool the request is answered at once with NOT_QUALIFIED, still delivered
            // through the main thread.
            activeRequests.remove(serviceId);
            postStrategyForService(serviceId, ServiceInfo.BleConnectionStrategy.NOT_QUALIFIED,
                                   serviceInfo.getServiceName(), null);
        }
    }
}
