/*
 * Routes service publishing and discovery through one singleton holding the application context, a
 * map of publishers keyed by "name-type", and a map of network browsers keyed by service type.
 * initialize must run before register, browser or browseBLE, since they all read the lateinit
 * context. register builds a ServiceRecord, picks a publisher for the PublisherType, configures
 * it, attaches the listener, publishes and stores it, and unregister releases the publisher and
 * drops it. Non-BLE browsing lazily creates one SSDPBrowser per service type, while BLE scanning
 * uses a single lazily created BLEServiceBrowser kept outside the map.
 */
package com.renvivex.libdiscovery

import android.annotation.SuppressLint
import android.content.Context
import com.renvivex.libdiscovery.ble.BLEServiceBrowser
import com.renvivex.libdiscovery.ble.BLEServicePublisher
import com.renvivex.log.loglib.Logger

/**
 * The suppression covers keeping a Context in a static object; initialize stores only the
 * application context.
 */
@SuppressLint("StaticFieldLeak")
object DiscoveryManager : IServiceBrowser {

    private const val TAG = "DiscoveryManager"

    private lateinit var mContext: Context
    /**
     * Keyed by the serviceType passed to browser; every entry created here is an SSDPBrowser.
     */
    private val mBrowserMap = HashMap<String, IServiceBrowser>()
    /**
     * Keyed by getIdentifier, so each name/type pair holds at most one publisher.
     */
    private val mServiceMap = HashMap<String, IServicePublisher>()

    // BLE 相关
    private var mBleBrowser: BLEServiceBrowser? = null // 专用的BLE浏览器，实现了 IBleBrowser

    private fun getIdentifier(friendlyName: String, serviceType: String): String {
        // For example, "tv" and "_http._tcp" give "tv-_http._tcp".
        return "$friendlyName-$serviceType"
    }

    private fun isServiceRegister(friendlyName: String, serviceType: String): Boolean {
        val identifier = getIdentifier(friendlyName, serviceType)
        Logger.debug(TAG, "isServiceRegister $identifier")
        return if (mServiceMap.containsKey(identifier)) {
            // An entry whose publisher reports not registered counts as absent, so register will
            // create and store a fresh publisher under the same key.
            mServiceMap[identifier]?.isServiceRegistered() == true
        } else {
            false
        }
    }

    private fun createPublisher(type: PublisherType): IServicePublisher {
        return when (type) {
            PublisherType.ANDROID_SDK -> {
                // ANDROID_SDK falls back to JMDNSPublisher when getSystemService returns null for
                // the NSD service.
                if (mContext.getSystemService(Context.NSD_SERVICE) != null) {
                    AndroidNSDPublisher()
                } else {
                    JMDNSPublisher()
                }
            }
            PublisherType.JMDNS -> JMDNSPublisher()
            PublisherType.SSDP -> SSDPPublisher()
            // The BLE publisher receives the context at construction rather than only through
            // configInfo.
            PublisherType.BLE -> BLEServicePublisher(mContext)
        }
    }
    
    // 辅助方法，按 serviceType 获取浏览器实例，不存在时创建 SSDPBrowser
    private fun getBrowser(browserKey: String): IServiceBrowser {
        // Any key not yet seen gets an SSDPBrowser, whatever the service type string is.
        val existingBrowser = mBrowserMap[browserKey]
        if (existingBrowser != null) {
            return existingBrowser
        } else {
            Logger.debug(TAG, "Creating new SSDPBrowser for serviceType: $browserKey")
            val newBrowser = SSDPBrowser(mContext)
            mBrowserMap[browserKey] = newBrowser
            return newBrowser
        }
    }


    fun initialize(context: Context) {
        this.mContext = context.applicationContext
    }

    fun register(friendlyName: String, serviceType: String, port: Int,
                 attr: HashMap<String, String>,
                 ipAddr: String = "",
                 listener: IServicePublisherListener? = null,
                 type: PublisherType = PublisherType.ANDROID_SDK // 默认使用 Android SDK
    ) {
        val identifier = getIdentifier(friendlyName, serviceType)
        Logger.debug(TAG, "register service $identifier port: $port type: $type attr: $attr")
        // The duplicate check runs before port validation, and an already registered service
        // returns silently without notifying the listener.
        if (isServiceRegister(friendlyName, serviceType)) {
            Logger.debug(TAG, "service $identifier has registered, just return")
            return
        }

        if (port <= 0) {
            // A zero or negative port is reported to the listener with code 12 before any
            // publisher is created.
            listener?.onError(type, 12)
            Logger.error(TAG, "port: $port not illegal, just return")
            return
        }
        val serviceRecord = ServiceRecord(serviceType, friendlyName, ipAddr, port, attr)
        val publisher = createPublisher(type)
        publisher.configInfo(serviceRecord, mContext)
        listener?.let {
            publisher.setPublisherListener(it)
        }
        // The listener is attached before publish so it can receive the publish result; an omitted
        // ipAddr reaches publish as an empty string.
        publisher.publish(serviceRecord.ip) // 开始发布
        // The publisher is stored once publish has been called, and later duplicate checks depend
        // on its isServiceRegistered.
        mServiceMap[identifier] = publisher
    }

    fun unregister(friendlyName: String, serviceType: String) {
        val identifier = getIdentifier(friendlyName, serviceType)
        Logger.debug(TAG, "Unregistering service $identifier")
        if (mServiceMap.containsKey(identifier)) {
            val publisher = mServiceMap[identifier]
            if (publisher != null) {
                // Both branches release the publisher and remove the entry; only the registered
                // branch returns early.
                if (publisher.isServiceRegistered()) {
                    publisher.release()
                    mServiceMap.remove(identifier)
                    Logger.info(TAG, "Service $identifier unregistered.")
                    return
                } else {
                    Logger.debug(TAG, "Service $identifier was found in map but not registered. Removing from map.")
                    try {
                        publisher.release()
                    } catch (e: IllegalArgumentException) {
                        // Only IllegalArgumentException is caught here; any other exception
                        // propagates and leaves the entry in the map.
                        Logger.errorThrowable(TAG, "release of unregistered service $identifier failed", e)
                    }
                    mServiceMap.remove(identifier)
                }
            } else {
                mServiceMap.remove(identifier)
                return
            }
        }
        Logger.debug(TAG, "Service $identifier not found in map for unregistration.")
    }

    /**
     * 注册 BLE 服务
     * @param serviceInfo BLE 服务信息
     * @param listener 注册结果监听器
     */
    fun register(serviceInfo: ServiceInfo, listener: IServicePublisherListener? = null) {
        // The BLE type is the "ble.uuid" text record, or else the service name, so a service
        // "lamp" without a uuid gets the identifier "lamp-lamp".
        val serviceTypeForBle = serviceInfo.textRecord["ble.uuid"] ?: serviceInfo.serviceName
        val identifier = getIdentifier(serviceInfo.serviceName, serviceTypeForBle)

        Logger.debug(TAG, "Attempting to register BLE service $identifier, ServiceInfo: $serviceInfo")

        if (mServiceMap.containsKey(identifier) && mServiceMap[identifier]?.isServiceRegistered() == true) {
            Logger.debug(TAG, "BLE service $identifier has already been registered, just return")
            return
        }
        
        // The cast relies on createPublisher returning a BLEServicePublisher for
        // PublisherType.BLE.
        val bleP = createPublisher(PublisherType.BLE) as IBlePublisher // 显式转换为 IBlePublisher

        bleP.configInfo(serviceInfo, mContext)
        listener?.let {
            bleP.setPublisherListener(it)
        }
        // IP 优先取 textRecord["ble.ip"]，其次 serviceInfo.host
        val bleIpAddress = serviceInfo.textRecord["ble.ip"] ?: serviceInfo.host ?: ""
        // When neither "ble.ip" nor host is set, an empty string is published.
        bleP.publish(bleIpAddress) 
        mServiceMap[identifier] = bleP
        Logger.info(TAG, "BLE service $identifier registration process initiated.")
    }

    /**
     * 注销 BLE 服务
     * @param serviceInfo BLE 服务信息，用于识别要注销的服务
     */
    fun unregisterBle(serviceInfo: ServiceInfo) {
        // 与 register(ServiceInfo, IServicePublisherListener?) 中的逻辑保持一致
        val serviceTypeForBle = serviceInfo.textRecord["ble.uuid"] ?: serviceInfo.serviceName
        // The identifier must be derived exactly as in register, or the stored publisher is not
        // found.
        val identifier = getIdentifier(serviceInfo.serviceName, serviceTypeForBle)

        Logger.debug(TAG, "Unregistering BLE service $identifier")

        // Removal comes before release; for an unknown identifier nothing is released, but the
        // info log is still written.
        val publisher = mServiceMap.remove(identifier)
        publisher?.release()
        Logger.info(TAG, "BLE service $identifier unregistered.")
    }

    override fun browser(serviceType: String, domain: String, filter: String?, listener: IServiceBrowserListener?): Boolean {
        Logger.debug(TAG, "Browsing for (non-BLE) serviceType: $serviceType, domain: $domain")
        // Repeated calls for the same serviceType reuse the stored browser.
        val browser = getBrowser(serviceType) // 使用 serviceType 作为 key
        return browser.browser(serviceType, domain, filter, listener)
    }
    
    /**
     * 专门用于 BLE 发现的方法
     */
    fun browseBLE(serviceUUIDToScan: String, manufacturerId: String? = null, listener: IServiceBrowserListener?) {
        Logger.debug(TAG, "Browsing for BLE service UUID: $serviceUUIDToScan, Manufacturer ID: $manufacturerId")
        // One BLE browser is reused across scans, and each call replaces its listener.
        mBleBrowser = mBleBrowser ?: BLEServiceBrowser(mContext) // 确保是首次初始化
        mBleBrowser!!.setListener(listener)
        // 构建一个 ServiceInfo 用于 BLE 发现的过滤器
        val filterInfo = ServiceInfo(
            "ble_scan_filter",
            "_ble._scan"
        ).apply {
            // The scan filter travels in textRecord: the UUID always, the manufacturer id only
            // when given.
            textRecord["ble.uuid"] = serviceUUIDToScan
            manufacturerId?.let { textRecord["ble.manufacturerId"] = it }
        }
        (mBleBrowser as? IBleBrowser)?.configFilter(filterInfo) ?: run {
            Logger.error(TAG, "mBleBrowser does not implement IBleBrowser or is null after check - cannot configFilter")
        }
        // The type string is "_ble_uuid_" plus the first four characters of the UUID, so
        // "abcd1234" yields "_ble_uuid_abcd".
        mBleBrowser!!.browser(
            "_ble_uuid_${serviceUUIDToScan.take(4)}",
            "",
            null, // 过滤器已通过 configFilter 设置
            listener
        )
    }

    override fun stopBrowser(serviceType: String) {
        Logger.debug(TAG, "Stopping (non-BLE) browser for serviceType: $serviceType")
        // An unknown serviceType does nothing, and a stopped browser stays in the map for reuse.
        mBrowserMap[serviceType]?.stopBrowser(serviceType)
    }
    
    /**
     * 停止 BLE 发现
     */
    fun stopBrowseBLE() {
        Logger.debug(TAG, "Stopping BLE browser")
        // The type passed here is the filter's "_ble._scan", not the "_ble_uuid_" string given to
        // browser when the scan started.
        mBleBrowser?.stopBrowser("_ble._scan")
    }

    override fun getCurrentBrowserList(serviceType: String?): Set<ServiceInfo> {
        // 仅处理通过 browser(serviceType, ...) 启动的非BLE浏览器列表
        if (serviceType != null && mBrowserMap.containsKey(serviceType)) {
            return mBrowserMap[serviceType]?.getCurrentBrowserList() ?: emptySet()
        } else if (serviceType == null && mBrowserMap.size == 1) { // 如果只有一种通用浏览器
             return mBrowserMap.values.firstOrNull()?.getCurrentBrowserList() ?: emptySet()
        }
        // Results from the BLE browser are never returned by this method.
        Logger.warn(TAG, "getCurrentBrowserList called with ambiguous or unknown serviceType: $serviceType. For BLE, direct interaction with BLEServiceBrowser instance is needed or a dedicated method.")
        return emptySet()
    }

    /**
     * A fixed label identifying the facade, independent of any underlying browser type.
     */
    override fun getBrowserType(): String? = "DiscoveryManagerFacade" // DiscoveryManager 本身作为一个门面，返回表示其自身的值

}
