/*
 * Advertises a service over Bluetooth LE as a non-connectable broadcast built from a ServiceInfo
 * text record. configInfo stores the ServiceInfo and derives the 16-bit service UUID and
 * manufacturer ID. publish then reads the remaining text-record keys, packs them into service data
 * for the advertisement and into manufacturer data for the scan response, and starts advertising.
 * The shared advertiseCallback confirms the outcome, sets isAdvertising and informs the listener.
 * Callers set the listener, call configInfo, then publish, and finish with release.
 */
package com.renvivex.libdiscovery.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.ParcelUuid
import com.renvivex.libdiscovery.IBlePublisher
import com.renvivex.libdiscovery.IServicePublisherListener
import com.renvivex.libdiscovery.PublisherType
import com.renvivex.libdiscovery.ServiceInfo
import com.renvivex.libdiscovery.ServiceRecord
import com.renvivex.log.loglib.Logger
import java.net.InetAddress

class BLEServicePublisher(private val context: Context) : IBlePublisher {
    private val TAG = "BLEServicePublisher"

    private var listener: IServicePublisherListener? = null
    private var bluetoothLeAdvertiser: BluetoothLeAdvertiser? = null
    /**
     * Becomes true only in onStartSuccess, so between startAdvertising and that callback
     * isServiceRegistered reports false; releaseInternal uses it to decide whether to stop and
     * notify.
     */
    private var isAdvertising = false
    /**
     * Null until configInfo and again after release; publish refuses to run while it is null.
     */
    private var currentServiceInfo: ServiceInfo? = null

    // 默认 UUID 和 Manufacturer ID
    private var serviceUUID: ParcelUuid = BLEConstants.DEFAULT_SERVICE_UUID
    /**
     * Restored whenever configInfo receives no usable manufacturer ID, so a value from an earlier
     * configuration never carries over.
     */
    private var manufacturerId: Int = 48509

    /**
     * Built on first use in publish: low latency, high power, non-connectable, and timeout 0, so
     * advertising runs until stopAdvertising is called.
     */
    private val advertiseSettings by lazy {
        AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            .setConnectable(false) // 非连接广播
            .setTimeout(0) // 永久广播直到停止
            .build()
    }

    /**
     * The same instance is passed to startAdvertising and stopAdvertising, because the stop call
     * identifies the advertisement by its callback.
     */
    private val advertiseCallback = object : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            super.onStartSuccess(settingsInEffect)
            Logger.info(TAG, "BLE Advertising started successfully with service UUID: $serviceUUID and Manufacturer ID: $manufacturerId")
            isAdvertising = true
            listener?.onServiceRegister(PublisherType.BLE)
        }

        override fun onStartFailure(errorCode: Int) {
            super.onStartFailure(errorCode)
            Logger.error(TAG, "BLE Advertising onStartFailure: $errorCode")
            isAdvertising = false
            // The listener receives the platform's advertise error code unchanged, unlike
            // publish's own fixed codes.
            listener?.onError(PublisherType.BLE, errorCode)
        }
    }

    /**
     * 配置广播信息和UUID参数
     */
    override fun configInfo(serviceInfo: ServiceInfo, context: Context?) {
        this.currentServiceInfo = serviceInfo

        // 配置 Service UUID（取前 4 位十六进制作为 16 位 UUID）
        serviceInfo.textRecord["ble.uuid"]?.let { uuidString ->
            try {
                // Keeps at most four characters after removing "0x" and places them in the
                // Bluetooth base UUID, e.g. "0x1234ab" becomes
                // "00001234-0000-1000-8000-00805F9B34FB"; a string that UUID parsing rejects falls
                // to the catch.
                val cleanUuidString = "0000" + uuidString.replace("0x", "", ignoreCase = true).take(4) + "-0000-1000-8000-00805F9B34FB"
                serviceUUID = ParcelUuid.fromString(cleanUuidString)
            } catch (e: IllegalArgumentException) {
                Logger.errorThrowable(TAG, "Invalid custom Service UUID string: $uuidString. Using default: ${BLEConstants.DEFAULT_SERVICE_UUID}", e)
                serviceUUID = BLEConstants.DEFAULT_SERVICE_UUID
            }
        } ?: run {
            // A missing key resets to the default, so a UUID from a previous configInfo call is
            // not reused.
            serviceUUID = BLEConstants.DEFAULT_SERVICE_UUID
        }

        // 配置 Manufacturer ID
        serviceInfo.textRecord["ble.manufacturerId"]?.let { mfgIdString ->
            try {
                val cleanMfgIdString = mfgIdString.replace("0x", "", ignoreCase = true)
                // Parsed as hex after removing "0x", e.g. "0x1A2B" gives 6699; non-hex text throws
                // NumberFormatException and restores the default.
                manufacturerId = cleanMfgIdString.toInt(16)
            } catch (e: NumberFormatException) {
                Logger.errorThrowable(TAG, "Invalid custom Manufacturer ID string: $mfgIdString. Using default: 48509", e)
                manufacturerId = 48509
            }
        } ?: run {
            manufacturerId = 48509
        }

        Logger.debug(TAG, "Configured with ServiceInfo: $serviceInfo, Target Service UUID: $serviceUUID, Manufacturer ID: ${"0x%04X".format(manufacturerId)}")
    }

    /**
     * 检查广播是否已注册
     */
    override fun isServiceRegistered(): Boolean {
        return isAdvertising
    }

    /**
     * 发布BLE广播服务
     */
    override fun publish(ipAddrIgnored: String) { // 保持接口兼容性，但 ipAddrIgnored 参数在此上下文中不使用
        // Checks run in order: configuration, adapter, advertiser. Each failure reports its own
        // code and returns before any advertisement changes.
        if (currentServiceInfo == null) {
            Logger.error(TAG, "ServiceInfo is null. Call configInfo first. Cannot publish.")
            listener?.onError(PublisherType.BLE, 4)
            return
        }

        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            Logger.error(TAG, "Bluetooth is not enabled or not available.")
            listener?.onError(PublisherType.BLE, 21)
            return
        }

        // The property can be null, and publish stops here when it is.
        bluetoothLeAdvertiser = bluetoothAdapter.bluetoothLeAdvertiser
        if (bluetoothLeAdvertiser == null) {
            Logger.error(TAG, "Failed to create BluetoothLeAdvertiser. BLE Advertise not supported?")
            listener?.onError(PublisherType.BLE, 22)
            return
        }

        if (isAdvertising) {
            Logger.warn(TAG, "Already advertising. Stopping current advertisement first.")
            // Stops silently and keeps the listener, so the caller sees only the callback for the
            // new advertisement.
            releaseInternal(notifyListeners = false, clearListener = false) // 停止时不通知，不清listener
        }

        try {
            // 从 ServiceInfo 的 txtRecord 中提取构建 Service Data (Advertisement Packet) 所需的数据
            val txtData = currentServiceInfo!!.textRecord

            // 0. 版本号和软件标识
            val version = txtData["ble.version"]?.toIntOrNull() ?: 0
            // Each numeric field defaults to 0 when absent or not a decimal integer, because
            // toIntOrNull returns null.
            val flavor = txtData["ble.flavor"]?.toIntOrNull() ?: 0

            // 1. 端口索引
            val portIndex = txtData["ble.portIndex"]?.toIntOrNull() ?: 0

            // 2. 服务标志位
            val serviceFlag = txtData["ble.serviceFlag"]?.toIntOrNull() ?: 0

            // 3. IP地址
            val ipString = txtData["ble.ip"] ?: run {
                Logger.error(TAG, "IP address (ble.ip) is missing in TXT records.")
                listener?.onError(PublisherType.BLE, 23)
                // This return exits publish itself, since run is inlined.
                return
            }
            val ipBytes = InetAddress.getByName(ipString).address

            // 4. BSSID 后 3 字节（6 位十六进制），缺失或无效时使用 000000
            val bssidSuffixString = txtData["ble.bssidSuffix"].let { suffix ->
                if (suffix == null || suffix.length != 6) {
                    // Only the length is checked. Six non-hex characters pass here and then throw
                    // NumberFormatException below, which the IllegalArgumentException handler
                    // reports as code 4.
                    Logger.error(TAG, "BSSID suffix (ble.bssidSuffix) is missing or invalid in TXT records: '$suffix'")
                    "000000"
                } else {
                    suffix
                }
            }
            // Splits into byte pairs, e.g. "a1b2c3" gives A1 B2 C3; 0xA1 is stored as the signed
            // byte -95.
            val bssidSuffixBytes = bssidSuffixString.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            // 从ServiceInfo中提取设备名称数据
            val deviceNameString = txtData["ble.deviceName"] ?: run {
                Logger.error(TAG, "Device name (ble.deviceName) is missing in TXT records.")
                listener?.onError(PublisherType.BLE, 4)
                return
            }
            val deviceNameBytes = BLEUtil.encodeDeviceName(deviceNameString)
            // 5. 密码
            val passwordString = txtData["ble.password"] ?: run {
                Logger.error(TAG, "Password (ble.password) is missing in TXT records.")
                listener?.onError(PublisherType.BLE, 4)
                return
            }

            // 使用 BLEUtil 构建 Service Data (Advertising Packet)
            val serviceData = BLEUtil.buildServiceData(
                version, flavor, portIndex, serviceFlag, ipBytes, bssidSuffixBytes, deviceNameBytes
            )

            // Name and TX power are left out, so the primary packet carries only serviceData under
            // serviceUUID.
            val advertiseData = AdvertiseData.Builder()
                .addServiceData(serviceUUID, serviceData)
                .setIncludeDeviceName(false) // 设备名称包含在二进制 Service Data 中
                .setIncludeTxPowerLevel(false)
                .build()

            // --- 检查是否包含接收端UUID，如果包含则需要扩展Manufacturer Data ---
            val receiverUuidString = txtData["ble.receiverUuid"]
            // With no receiverUuid, only the password is sent. An empty hex decode or any
            // exception also falls back to password only, so a bad receiver UUID never stops
            // publishing.
            val scanResponseData = when {
                receiverUuidString == null -> {
                    // 传统模式：只传递密码
                    Logger.debug(TAG, "No receiver UUID found, using password-only manufacturer data")
                    BLEUtil.encodePassword(passwordString)
                }
                else -> {
                    try {
                        // 扩展模式：密码 + 接收端UUID
                        val receiverUuidBytes = BLEUtil.hexStringToBytes8(receiverUuidString)
                        if (receiverUuidBytes.isNotEmpty()) {
                            val extendedData = BLEUtil.buildExtendedManufacturerData(passwordString, receiverUuidBytes)
                            Logger.debug(TAG, "Built extended manufacturer data with UUID: $receiverUuidString, size: ${extendedData.size}")
                            extendedData
                        } else {
                            Logger.warn(TAG, "Invalid receiver UUID hex string: $receiverUuidString, fallback to password-only")
                            BLEUtil.encodePassword(passwordString)
                        }
                    } catch (e: Exception) {
                        Logger.errorThrowable(TAG, "Failed to build extended manufacturer data, fallback to password-only", e)
                        BLEUtil.encodePassword(passwordString)
                    }
                }
            }

            // The manufacturer data goes in the scan response, which scanners receive only after
            // they send a scan request.
            val scanResponse = AdvertiseData.Builder()
                .addManufacturerData(manufacturerId, scanResponseData)
                .build()

            Logger.debug(TAG, "Starting BLE advertising with Service UUID: $serviceUUID, Manufacturer ID: ${"0x%04X".format(manufacturerId)}")
            // Each byte is dumped as two lowercase hex digits.
            Logger.debug(TAG, "Adv Payload Size: ${serviceData.size}, Data: ${serviceData.joinToString("") { "%02x".format(it) }}")
            Logger.debug(TAG, "Scan Resp Manufacturer Data Size: ${scanResponseData.size}, Data: ${scanResponseData.joinToString("") { "%02x".format(it) }}")
            if (receiverUuidString != null) {
                Logger.debug(TAG, "Including receiver UUID in scan response: $receiverUuidString")
            }

            // Advertising starts asynchronously; success or failure arrives through
            // advertiseCallback, not through this call.
            bluetoothLeAdvertiser?.startAdvertising(advertiseSettings, advertiseData, scanResponse, advertiseCallback)

        } catch (e: SecurityException) {
            Logger.errorThrowable(TAG, "SecurityException preparing or starting BLE advertising. Check permissions.", e)
            listener?.onError(PublisherType.BLE, 14)
        } catch (e: IllegalArgumentException) {
            Logger.errorThrowable(TAG, "IllegalArgumentException preparing BLE advertising data: ${e.message}", e)
            listener?.onError(PublisherType.BLE, 4)
        } catch (e: Exception) {
            Logger.errorThrowable(TAG, "Error preparing or starting BLE advertising", e)
            listener?.onError(PublisherType.BLE, 14)
        }
    }

    /**
     * 释放资源
     */
    override fun release() {
        Logger.debug(TAG, "Release called")
        // The unregistered callback fires before the listener is cleared, so the current listener
        // still receives it. A later publish needs a new configInfo call and, for callbacks, a new
        // setPublisherListener call.
        releaseInternal(notifyListeners = true, clearListener = true)
        currentServiceInfo = null // 清除配置信息
    }

    // 内部释放方法，可选择是否通知监听器
    private fun releaseInternal(notifyListeners: Boolean, clearListener: Boolean) {
        // stopAdvertising runs only for a start that was confirmed. Failures during stop are
        // reported with code 13, and only when notifyListeners is set.
        if (bluetoothLeAdvertiser != null && isAdvertising) {
            try {
                bluetoothLeAdvertiser?.stopAdvertising(advertiseCallback)
                Logger.info(TAG, "BLE Advertising stopped.")
            } catch (e: SecurityException) {
                Logger.errorThrowable(TAG, "SecurityException while stopping advertising. Check BLUETOOTH_CONNECT permission.", e)
                if(notifyListeners) listener?.onError(PublisherType.BLE, 13)
            } catch (e: IllegalStateException) {
                Logger.errorThrowable(TAG, "IllegalStateException while stopping advertising (e.g. Bluetooth not on).", e)
                if(notifyListeners) listener?.onError(PublisherType.BLE, 13)
            } catch (e: Exception) {
                Logger.errorThrowable(TAG, "Exception while stopping advertising", e)
                if(notifyListeners) listener?.onError(PublisherType.BLE, 13)
            }
        }
        // The old state is captured before the reset, so onServiceUnRegistered fires once per
        // confirmed advertisement; a second release is silent.
        val previouslyAdvertising = isAdvertising
        isAdvertising = false
        if (notifyListeners && previouslyAdvertising) { // 只有在之前正在广播时才通知停止
            listener?.onServiceUnRegistered(PublisherType.BLE)
        }
        if (clearListener) {
            listener = null
        }
    }

    /**
     * 设置发布监听器
     */
    override fun setPublisherListener(publisherListener: IServicePublisherListener) {
        // Replaces any earlier listener, and release clears it.
        listener = publisherListener
    }

    /**
     * The ServiceRecord overload changes no state; it only reports code 4 to the listener.
     */
    override fun configInfo(infoBean: ServiceRecord, context: Context?) {
        // This method is not suitable for BLE specific UUID configuration.
        Logger.warn(TAG, "configInfo(InfoBean, Context) is not supported for BLEServicePublisher. Use configInfo(ServiceInfo, Context).")
        listener?.onError(PublisherType.BLE, 4)
    }
}
