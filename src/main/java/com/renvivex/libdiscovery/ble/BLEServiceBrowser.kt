/*
 * Runs an Android BLE scan, turns each advertisement that carries service data for the target
 * service UUID into a ServiceInfo, and reports found, updated and lost services to an
 * IServiceBrowserListener. A call to browser stores its parameters, checks the adapter, creates a
 * fresh ScanCallback and starts the scan. Every scan result then goes through handleScanResult,
 * which decodes the data and creates or updates an entry in activeServices. Two main-looper
 * runnables run while isScanning is true: one drops services unseen for too long, and one restarts
 * the whole scan every five minutes with the stored parameters. The three service maps are read
 * and written only under the activeServices lock, and listener callbacks for found and lost
 * services are made while that lock is held.
 */
package com.renvivex.libdiscovery.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import com.renvivex.libdiscovery.IBleBrowser
import com.renvivex.libdiscovery.IServiceBrowserListener
import com.renvivex.libdiscovery.ServiceInfo
import com.renvivex.log.loglib.Logger
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * The annotation silences the lint permission check for the whole class. Scan calls that throw
 * SecurityException are caught and reported through onError instead.
 */
@SuppressLint("MissingPermission")
class BLEServiceBrowser(private val context: Context) : IBleBrowser {

    private val TAG = "BLEServiceBrowser"

    /**
     * The service UUID whose service data an advertisement must carry. configFilter sets it, and
     * browser may override it from its serviceType, but only while it still equals the default.
     */
    private var targetServiceUUID: android.os.ParcelUuid = BLEConstants.DEFAULT_SERVICE_UUID
    /**
     * The manufacturer ID used to look up the optional manufacturer-specific data. configFilter
     * can change it, and every fallback path resets it to this same value.
     */
    private var manufacturerIdFilter: Int = 0xBD7D
    /**
     * lastServiceType, lastDomain and lastIp hold the arguments of the most recent browser call so
     * restartScanRunnable can repeat that call exactly.
     */
    private var lastServiceType = "_ble._custom"
    private var lastDomain = ""
    private var lastIp: String? = null

    private var browserListener: IServiceBrowserListener? = null
    private var bluetoothLeScanner: BluetoothLeScanner? = null
    private var isScanning = false
    private var bleScanCallback: ScanCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keyed by service ID: the receiver UUID when one was decoded, else "name:flavor:port".
     * lastSeenTimestamp and debouncedServiceUpdates use the same keys and are changed under the
     * same lock.
     */
    private val activeServices = mutableMapOf<String, ServiceInfo>()
    private val lastSeenTimestamp = mutableMapOf<String, Long>()
    /**
     * With a 5 s check interval and a 15 s timeout, a service is reported lost between about 15
     * and 20 seconds after its last advertisement.
     */
    private val serviceTimeoutCheckIntervalMs = TimeUnit.SECONDS.toMillis(5)
    private val serviceTimeoutMs = TimeUnit.SECONDS.toMillis(15)
    /**
     * RSSI-only or MAC-only changes are passed on to the listener at most once per this interval
     * for each service.
     */
    private val DEBOUNCE_UPDATE_SERVICE_MS = TimeUnit.SECONDS.toMillis(3)
    private val debouncedServiceUpdates = mutableMapOf<String, Long>()

    private val SCAN_RESTART_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5)

    /**
     * Reposts itself only while isScanning is true. Once a stop clears the flag, the chain ends at
     * its next run even if the post was not removed.
     */
    private val serviceTimeoutRunnable = object : Runnable {
        override fun run() {
            if (isScanning) {
                checkForServiceTimeouts()
                handler.postDelayed(this, serviceTimeoutCheckIntervalMs)
            }
        }
    }

    /**
     * Restarts the scan in place. releaseInternal clears all three maps without calling
     * onServiceLost, so after the restart every nearby service is reported again through
     * onServiceFound as new.
     */
    private val restartScanRunnable = object : Runnable {
        override fun run() {
            if (isScanning) {
                Logger.info(
                    TAG,
                    "Restarting BLE scan due to scheduled 5-minute interval with params: serviceType=$lastServiceType, domain=$lastDomain, ip=$lastIp"
                )

                // The listener is read before the release so the same one is handed back to
                // browser. browser ignores a null argument and keeps the current listener, so the
                // restart never clears it.
                val listener = browserListener

                releaseInternal(false)

                // browser posts fresh copies of both runnables. That is needed because
                // releaseInternal removed every pending message on the handler, including the next
                // run of this one.
                if (!browser(lastServiceType, lastDomain, lastIp, listener)) {
                    Logger.error(TAG, "Failed to restart scan after 5-minute interval.")
                }
            }
        }
    }

    /**
     * Also stores the adapter's scanner in bluetoothLeScanner as a side effect, and
     * startBleScanInternal uses that value. On failure it reports code -1 to the listener and
     * returns false.
     */
    private fun checkBluetoothPrerequisites(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            Logger.error(TAG, "Bluetooth is not enabled or not available.")
            browserListener?.onError(-1, "Bluetooth not enabled")
            return false
        }
        bluetoothLeScanner = bluetoothAdapter.bluetoothLeScanner
        if (bluetoothLeScanner == null) {
            Logger.error(TAG, "Failed to create BluetoothLeScanner. BLE Scan not supported?")
            browserListener?.onError(-1, "BLE Scan not supported")
            return false
        }
        return true
    }

    /**
     * Works in two passes, collecting IDs first and removing them afterwards, so lastSeenTimestamp
     * is never changed while forEach is iterating over it.
     */
    private fun checkForServiceTimeouts() {
        val currentTime = System.currentTimeMillis()
        val servicesToRemove = mutableListOf<String>()

        synchronized(activeServices) {
            lastSeenTimestamp.forEach { (serviceId, lastSeen) ->
                if (currentTime - lastSeen > serviceTimeoutMs) {
                    servicesToRemove.add(serviceId)
                }
            }

            servicesToRemove.forEach { serviceId ->
                val serviceInfo = activeServices.remove(serviceId)
                lastSeenTimestamp.remove(serviceId)

                // A timestamp without a matching service is removed silently. Only IDs that still
                // had a ServiceInfo produce onServiceLost.
                if (serviceInfo != null) {
                    val serviceName = serviceInfo.serviceName
                    val ip = serviceInfo.host ?: "N/A"
                    Logger.info(
                        TAG,
                        "Service lost due to timeout: ID=$serviceId, Name=$serviceName, Host=$ip"
                    )
                    browserListener?.onServiceLost(serviceInfo)
                }
            }
            if (servicesToRemove.isNotEmpty()) {
                Logger.debug(TAG, "After timeout check -> activeServices: $activeServices")
                Logger.debug(TAG, "After timeout check -> lastSeenTimestamp: $lastSeenTimestamp")
            }
        }
    }

    /**
     * All result paths funnel into handleScanResult. A failure stops the timeout checks, drops all
     * tracked services without onServiceLost, and reports the platform error code to the listener.
     */
    private fun createScanCallback(): ScanCallback {
        return object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)

                handleScanResult(result)
            }

            override fun onBatchScanResults(results: MutableList<ScanResult>?) {
                super.onBatchScanResults(results)
                Logger.debug(TAG, "onBatchScanResults: ${results?.size ?: 0} results")
                results?.forEach { result ->
                    handleScanResult(result)
                }
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                Logger.error(TAG, "BLE ScanFailed: $errorCode")
                // With isScanning false, a restart already posted finds the flag cleared when it
                // runs and does nothing, so no automatic retry follows a scan failure.
                isScanning = false
                handler.removeCallbacks(serviceTimeoutRunnable)
                synchronized(activeServices) {
                    activeServices.clear()
                    lastSeenTimestamp.clear()
                }
                browserListener?.onError(errorCode, "BLE Scan Failed: $errorCode")
            }
        }
    }

    /**
     * The single filter sets no fields, so every advertisement reaches the callback and
     * handleScanResult does the service-UUID and manufacturer-ID checks itself.
     */
    private fun createScanFilters(): List<ScanFilter> {
        val filters = mutableListOf<ScanFilter>()

        Logger.debug(TAG, "Adding ScanFilter for Service UUID: $targetServiceUUID (other fields checked in onScanResult)")
        val scanFilterBuilderForUuidOnly = ScanFilter.Builder()
        filters.add(scanFilterBuilderForUuidOnly.build())

        return filters
    }

    /**
     * A report delay of 0 delivers each result at once through onScanResult instead of batching.
     * Low-latency, aggressive matching for all matches gives the most frequent updates.
     */
    private fun createScanSettings(): ScanSettings {
        return ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setReportDelay(0)
            .build()
    }

    /**
     * Decodes one advertisement and merges it into activeServices. The steps are: required service
     * data, then optional manufacturer data, then a required decoded name, then create-or-update
     * under the lock. Any failure to decode the service data drops the whole result, while a
     * failure in the manufacturer data only leaves the password empty and the receiver UUID null.
     */
    private fun handleScanResult(result: ScanResult?) {
        if (result == null || result.scanRecord == null) return

        // Advertisements without service data for the target UUID are ignored before any parsing
        // or timestamp update.
        if (result.scanRecord?.getServiceData(targetServiceUUID) == null) return

        val timestampNow = System.currentTimeMillis()
        val macAddress = result.device.address

        var deviceName: String? = null
        var ipAddress: String? = null
        var commandPort: Int = 0
        var flavor: Int = 0
        var parsedManufacturerData: Map<String, Any?>? = null
        var receiverUuid: String? = null

        // Only a 27-byte payload is parsed. Any exception, for example an IP byte array that
        // InetAddress.getByAddress rejects or a port index outside COMMAND_PORT_ARRAY, drops the
        // result without updating lastSeen.
        result.scanRecord?.getServiceData(targetServiceUUID)?.let { serviceDataBytes ->
            if (serviceDataBytes.size == 27) {
                try {
                    val parsed = BLEUtil.parseServiceData(serviceDataBytes)
                    parsedManufacturerData = parsed
                    deviceName = (parsed["ble.deviceName_raw"] as? ByteArray)?.let {
                        BLEUtil.decodeDeviceName(it)
                    }
                    ipAddress = (parsed["ble.ip_raw"] as? ByteArray)?.let {
                        InetAddress.getByAddress(it).hostAddress
                    }
                    // A missing or non-Int port index falls back to index 0 of COMMAND_PORT_ARRAY,
                    // so the port always comes from that array.
                    commandPort =
                        BLEConstants.COMMAND_PORT_ARRAY[parsed["ble.portIndex"] as? Int
                            ?: 0]
                    flavor = parsed["ble.flavor"] as? Int ?: 0
                } catch (e: Exception) {
                    Logger.warnThrowable(
                        TAG,
                        "Error parsing advertising service data for $macAddress",
                        e
                    )
                    return
                }
            } else {
                Logger.verbose(
                    TAG,
                    "Advertising service data length mismatch for $targetServiceUUID from $macAddress. Expected 27, got ${serviceDataBytes.size}"
                )
                return
            }
        }

        // Stays empty when there is no manufacturer data for the configured ID or it cannot be
        // decoded. An existing service then sees its stored password change to "" and reports that
        // as a significant change.
        var decodedPassword = ""

        result.scanRecord?.getManufacturerSpecificData(manufacturerIdFilter)?.let { manData ->
            when (manData.size) {
                // A 15-byte payload carries only a password. A 23-byte payload that passes
                // isExtendedManufacturerData also carries a suffix that becomes the receiver UUID.
                15 -> {
                    try {
                        decodedPassword = BLEUtil.decodePassword(manData)
                    } catch (e: Exception) {
                        Logger.warnThrowable(
                            TAG,
                            "Error decoding password from scan response for $macAddress",
                            e
                        )
                    }
                }
                23 -> {
                    try {
                        if (BLEUtil.isExtendedManufacturerData(manData)) {
                            val (extractedPassword, extractedSuffix) = BLEUtil.parseExtendedManufacturerData(manData)
                            decodedPassword = extractedPassword
                            // If only the suffix conversion fails, the password extracted above is
                            // kept and the service falls back to the name-based ID.
                            receiverUuid = try {
                                BLEUtil.bytes8ToHexString(extractedSuffix)
                            } catch (e: Exception) {
                                Logger.warnThrowable(
                                    TAG, "Error parsing extended manufacturer data from $macAddress", e
                                )
                                null
                            }
                        } else {
                            Logger.warn(TAG, "Invalid extended manufacturer data format from $macAddress")
                        }
                    } catch (e: Exception) {
                        Logger.warnThrowable(
                            TAG, "Error parsing extended manufacturer data from $macAddress", e
                        )
                    }
                }
                else -> {
                    val mismatchSize = manData.size
                    Logger.verbose(
                        TAG,
                        "Manufacturer data length mismatch for ManID ${String.format("0x%04X", manufacturerIdFilter)} from $macAddress. Expected 15 or 23, got $mismatchSize"
                    )
                }
            }
        }

        // A valid payload whose name field is missing or fails to decode is skipped, so it never
        // refreshes lastSeen and cannot keep a service alive.
        if (deviceName == null) {
            Logger.verbose(TAG, "Missing decoded device name for $macAddress, though advertising data was present. Skipping.")
            return
        }

        // deviceName is a var assigned inside a lambda, so the compiler cannot smart-cast it. The
        // null check just above means the !! cannot throw. The following vals freeze the
        // lambda-assigned values for the locked block.
        val currentDeviceName = deviceName!!
        val currentFlavor = flavor
        val currentPort = commandPort
        val currentHost = ipAddress
        val currentPassword = decodedPassword
        // For example, name "Cam", flavor 2 and port 8080 with no receiver UUID give the ID
        // "Cam:2:8080". The same device gets a different ID once it starts advertising a receiver
        // UUID.
        val serviceId = receiverUuid ?: "$currentDeviceName:$currentFlavor:$currentPort"
        val currentDeviceRssi = result.rssi

        synchronized<Unit>(activeServices) {
            val existingService = activeServices[serviceId]
            // The timestamp is refreshed for new and existing entries alike, and that is the only
            // thing that keeps a service from timing out.
            lastSeenTimestamp[serviceId] = timestampNow

            // A new entry gets a fully built text record and an immediate onServiceFound. Existing
            // entries follow the change-detection path below.
            if (existingService == null) {
                val newTextRecord = mutableMapOf<String, String>()
                val newService = ServiceInfo(
                    currentDeviceName,
                    "_ble._custom",
                    newTextRecord,
                    currentHost,
                    currentPort,
                    receiverUuid
                )

                populateServiceInfoTextRecord(
                    newService.textRecord,
                    parsedManufacturerData,
                    currentDeviceName,
                    currentHost,
                    currentPassword,
                    macAddress,
                    currentDeviceRssi,
                    receiverUuid
                )

                activeServices[serviceId] = newService
                val uuidInfo = if (receiverUuid != null) ", UUID=$receiverUuid" else ""
                Logger.info(
                    TAG,
                    "Discovered NEW BLE Service: $currentDeviceName [ID=$serviceId, Host=$currentHost, Port=$currentPort, RSSI=${currentDeviceRssi}dBm$uuidInfo]"
                )
                browserListener?.onServiceFound(newService)
            } else {
                val textRecord = existingService.textRecord
                var significantChangeDetected = false

                // Host, port, name, BSSID suffix, service flag, version, password and receiver
                // UUID changes count as significant and are reported at once. RSSI and MAC changes
                // are debounced.
                if (existingService.host != currentHost) {
                    existingService.host = currentHost
                    textRecord["ble.ip"] = currentHost ?: ""
                    Logger.info(TAG, "BLE Service [$currentDeviceName] IP changed to: $currentHost")
                    significantChangeDetected = true
                }
                if (existingService.port != currentPort) {
                    existingService.port = currentPort
                    Logger.info(TAG, "BLE Service [$currentDeviceName] Port changed to: $currentPort")
                    significantChangeDetected = true
                }
                // Under a name-based ID the name and port are part of the key, so a changed name
                // or port creates a new entry instead. This branch, and the port branch above,
                // fire only for entries keyed by receiver UUID.
                if (existingService.serviceName != currentDeviceName) {
                    existingService.serviceName = currentDeviceName
                    textRecord["ble.deviceName"] = currentDeviceName
                    Logger.info(TAG, "BLE Service [$currentDeviceName] Device Name changed to: $currentDeviceName")
                    significantChangeDetected = true
                }

                parsedManufacturerData?.get("ble.bssidSuffix_raw")?.let { raw ->
                    val currentSuffix =
                        (raw as? ByteArray)?.joinToString("") { "%02X".format(it) } ?: ""
                    val oldSuffix = textRecord["ble.bssidSuffix"]
                    if (oldSuffix != currentSuffix) {
                        Logger.info(
                            TAG,
                            "BLE Service [$currentDeviceName] BSSID Suffix changed: '$oldSuffix' -> '$currentSuffix'"
                        )
                        textRecord["ble.bssidSuffix"] = currentSuffix
                        significantChangeDetected = true
                    }
                }

                // netType is recomputed from the new flag with the same bit extraction used when
                // the record is first built. For example, a flag of 0x1800 gives (0x1800 and
                // 0x3800) shr 11 = 3.
                parsedManufacturerData?.get("ble.serviceFlag")?.let { flagVal ->
                    val flagStr = flagVal.toString()
                    if (textRecord["ble.serviceFlag"] != flagStr) {
                        textRecord["ble.serviceFlag"] = flagStr
                        textRecord["ble.netType"] =
                            (((flagStr.toIntOrNull() ?: 0) and 0x3800) shr 11).toString()
                        Logger.debug(TAG, "BLE Service [$currentDeviceName] Service Flag changed to: $flagStr")
                        significantChangeDetected = true
                    }
                }

                parsedManufacturerData?.get("ble.version")?.let { protocolVal ->
                    val protocolStr = protocolVal.toString()
                    if (textRecord["ble.version"] != protocolStr) {
                        textRecord["ble.version"] = protocolStr
                        Logger.debug(TAG, "BLE Service [$currentDeviceName] Version changed to: $protocolStr")
                        significantChangeDetected = true
                    }
                }

                if (textRecord["ble.password"] != currentPassword) {
                    textRecord["ble.password"] = currentPassword
                    Logger.debug(TAG, "BLE Service [$currentDeviceName] Password updated")
                    significantChangeDetected = true
                }

                // A service that stops sending the extended payload loses its ble.receiverUuid
                // entry, and the removal counts as significant.
                if (receiverUuid != null) {
                    val oldUuid = textRecord["ble.receiverUuid"]
                    if (oldUuid != receiverUuid) {
                        textRecord["ble.receiverUuid"] = receiverUuid!!
                        Logger.info(
                            TAG,
                            "BLE Service [$currentDeviceName] Receiver UUID changed: '$oldUuid' -> '$receiverUuid'"
                        )
                        significantChangeDetected = true
                    }
                } else {
                    val removedUuid = textRecord.remove("ble.receiverUuid")
                    if (removedUuid != null) {
                        Logger.info(
                            TAG,
                            "BLE Service [$currentDeviceName] Receiver UUID removed (downgrade to legacy mode): '$removedUuid'"
                        )
                        significantChangeDetected = true
                    }
                }

                // The text record always gets the latest RSSI and MAC. Only the listener
                // notification below is debounced.
                var rssiUpdated = false
                val newRssiStr = currentDeviceRssi.toString()
                if (textRecord["ble.rssi"] != newRssiStr) {
                    textRecord["ble.rssi"] = newRssiStr
                    rssiUpdated = true
                }

                var macAddressUpdated = false
                if (textRecord["ble.macAddress"] != macAddress) {
                    textRecord["ble.macAddress"] = macAddress
                    macAddressUpdated = true
                }

                // A missing entry defaults to 0, so the first RSSI or MAC change for a service is
                // always reported.
                val lastDebouncedUpdateTime = debouncedServiceUpdates[serviceId] ?: 0L

                // Example: last report at t=10,000 ms. An RSSI change at 12,000 is suppressed
                // (2,000 is not over 3,000), while one at 13,500 is reported. A significant change
                // is reported regardless and also resets the debounce time. Updates are sent
                // through onServiceFound with the same ServiceInfo object.
                if (significantChangeDetected || ((rssiUpdated || macAddressUpdated) && timestampNow - lastDebouncedUpdateTime > DEBOUNCE_UPDATE_SERVICE_MS)) {
                    if (significantChangeDetected) {
                        Logger.debug(TAG, "BLE Service [$currentDeviceName] significant data updated")
                    }
                    browserListener?.onServiceFound(existingService)
                    debouncedServiceUpdates[serviceId] = timestampNow
                }
            }
        }
    }

    /**
     * Handle Bluetooth being disabled - stop the scan and clean up all state
     */
    private fun onBluetoothDisabled() {
        Logger.info(TAG, "Bluetooth disabled, starting BLEServiceBrowser state cleanup")
        try {
            // The scan is stopped first so no new results arrive while services are being cleared.
            // Unlike releaseInternal, this path calls onServiceLost for every tracked service.
            forceStopScan()
            clearActiveServicesAndNotify()
            handler.removeCallbacks(serviceTimeoutRunnable)
            handler.removeCallbacks(restartScanRunnable)
            
            Logger.info(TAG, "BLEServiceBrowser bluetooth disable cleanup completed")
        } catch (e: Exception) {
            Logger.errorThrowable(TAG, "Error occurred during bluetooth disable cleanup", e)
        }
    }

    /**
     * Builds the full text record of a newly found service. It writes derived and parsed entries
     * first, then the password, MAC and RSSI, which change detection compares on later updates.
     */
    private fun populateServiceInfoTextRecord(
        textRecord: MutableMap<String, String>,
        parsedManufacturerData: Map<String, Any?>?,
        currentDeviceName: String,
        currentHost: String?,
        currentPassword: String,
        macAddress: String,
        currentRssi: Int,
        receiverUuid: String? = null
    ) {
        // Takes the four hex digits that follow "0000" in a 16-bit-based UUID. For example,
        // "0000abcd-0000-1000-8000-00805f9b34fb" gives "ABCD", which configFilter can read back.
        textRecord["ble.uuid"] = targetServiceUUID.uuid.toString().substring(4, 8).uppercase()
        textRecord["ble.manufacturerId"] =
            String.format("0x%04X", manufacturerIdFilter)

        // Raw keys are replaced by decoded values: the name and IP come from the caller's decoded
        // strings and the BSSID suffix becomes uppercase hex. Every other parsed key is copied as
        // its toString.
        parsedManufacturerData?.forEach { (key, value) ->
            when (key) {
                "ble.deviceName_raw" -> textRecord["ble.deviceName"] = currentDeviceName
                "ble.ip_raw" -> currentHost?.let { textRecord["ble.ip"] = it }
                "ble.bssidSuffix_raw" -> (value as? ByteArray)?.let { bytes ->
                    val suffixStr = bytes.joinToString("") { b -> "%02X".format(b) }
                    textRecord["ble.bssidSuffix"] = suffixStr
                }
                "ble.serviceFlag" -> {
                    // netType holds bits 11 to 13 of the flag. A flag that is not an Int is
                    // treated as 0 here, giving netType "0".
                    textRecord[key] = value.toString()
                    textRecord["ble.netType"] =
                        (((value as? Int ?: 0) and 0x3800) shr 11).toString()
                }

                else -> textRecord[key] = value.toString()
            }
        }

        textRecord["ble.password"] = currentPassword
        textRecord["ble.macAddress"] = macAddress
        textRecord["ble.rssi"] = currentRssi.toString()

        if (receiverUuid != null) {
            textRecord["ble.receiverUuid"] = receiverUuid
            Logger.debug(TAG, "Added receiver UUID to discovered service [$currentDeviceName]: $receiverUuid")
        }
    }

    /**
     * Stops the platform scan only when the scanner, callback and enabled adapter all exist and a
     * scan is running. The local reset below always runs, even when stopping throws. Tracked
     * services are dropped without onServiceLost, and errors reach the listener only when
     * notifyListener is true.
     */
    private fun releaseInternal(notifyListener: Boolean) {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        if (bluetoothLeScanner != null && isScanning && bleScanCallback != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
            try {
                bluetoothLeScanner?.stopScan(bleScanCallback!!)
                Logger.info(TAG, "BLE Scan stopped.")
            } catch (e: SecurityException) {
                Logger.errorThrowable(
                    TAG,
                    "SecurityException stopping scan. Check BLUETOOTH_SCAN permission.",
                    e
                )
                if (notifyListener) {
                    browserListener?.onError(-1, "Permission error stopping BLE scan")
                }
            } catch (e: IllegalStateException) {
                Logger.errorThrowable(
                    TAG,
                    "IllegalStateException stopping scan (e.g. Bluetooth not on).",
                    e
                )
                if (notifyListener) {
                    browserListener?.onError(-1, "IllegalState stopping BLE scan: ${e.message}")
                }
            } catch (e: Exception) {
                Logger.errorThrowable(TAG, "Exception stopping scan", e)
                if (notifyListener) {
                    browserListener?.onError(-1, "Error stopping BLE scan: ${e.message}")
                }
            }
        }
        isScanning = false
        handler.removeCallbacks(serviceTimeoutRunnable)
        handler.removeCallbacks(restartScanRunnable)
        // Clears every pending post on this handler, including the two runnables that were already
        // removed one line earlier.
        handler.removeCallbacksAndMessages(null)
        synchronized(activeServices) {
            activeServices.clear()
            lastSeenTimestamp.clear()
            debouncedServiceUpdates.clear()
        }
        // bluetoothLeScanner is kept here. forceStopScan also nulls it, and browser fetches it
        // again through checkBluetoothPrerequisites.
        bleScanCallback = null
    }

    /**
     * Clears the same three maps as releaseInternal but leaves the scan, the flag and the handler
     * alone, so browser can start from empty state when no scan was running.
     */
    private fun resetScanState() {
        synchronized(activeServices) {
            activeServices.clear()
            lastSeenTimestamp.clear()
            debouncedServiceUpdates.clear()
        }
    }

    /**
     * Requires bleScanCallback to be set, as browser does just before calling it. On success the
     * first timeout check runs after 5 s and the restart after 5 minutes. On any exception the
     * listener gets code -1 and the flag and pending runnables are cleared.
     */
    private fun startBleScanInternal(
        scanFilters: List<ScanFilter>,
        scanSettings: ScanSettings
    ): Boolean {
        try {
            Logger.info(
                TAG,
                "Starting BLE scan for Service UUID: $targetServiceUUID (Manufacturer ID for ScanResp: ${
                    String.format(
                        "0x%04X",
                        manufacturerIdFilter
                    )
                } will be checked in callback)"
            )

            bluetoothLeScanner?.startScan(scanFilters, scanSettings, bleScanCallback!!)
            isScanning = true
            handler.removeCallbacks(serviceTimeoutRunnable)
            handler.postDelayed(serviceTimeoutRunnable, serviceTimeoutCheckIntervalMs)
            handler.removeCallbacks(restartScanRunnable)
            handler.postDelayed(restartScanRunnable, SCAN_RESTART_INTERVAL_MS)
            return true
        } catch (e: SecurityException) {
            Logger.errorThrowable(TAG, "SecurityException starting scan. Check permissions.", e)
            browserListener?.onError(-1, "Permission error starting BLE scan: ${e.message}")
        } catch (e: IllegalStateException) {
            Logger.errorThrowable(
                TAG,
                "IllegalStateException starting scan (e.g. Bluetooth not on).",
                e
            )
            browserListener?.onError(-1, "IllegalState starting BLE scan: ${e.message}")
        } catch (e: Exception) {
            Logger.errorThrowable(TAG, "Exception starting scan", e)
            browserListener?.onError(-1, "Error starting BLE scan: ${e.message}")
        }
        isScanning = false
        handler.removeCallbacks(serviceTimeoutRunnable)
        handler.removeCallbacks(restartScanRunnable)
        return false
    }

    /**
     * A serviceType such as "_ble_uuid_ABCD" turns into the 128-bit UUID
     * "0000ABCD-0000-1000-8000-00805F9B34FB" in the Bluetooth base UUID form. A UUID already set
     * away from the default, for example by configFilter, takes precedence.
     */
    private fun updateTargetServiceUUIDFromServiceType(serviceType: String) {
        if (targetServiceUUID == BLEConstants.DEFAULT_SERVICE_UUID && serviceType.startsWith("_ble_uuid_")) {
            try {
                // Fewer than four characters after the prefix leaves the UUID unchanged. Non-hex
                // characters make fromString throw, which is logged and ignored.
                val shortUuidStr = serviceType.substringAfter("_ble_uuid_").take(4)
                if (shortUuidStr.length == 4) {
                    targetServiceUUID =
                        android.os.ParcelUuid.fromString("0000${shortUuidStr}-0000-1000-8000-00805F9B34FB")
                    Logger.debug(
                        TAG,
                        "Overriding targetServiceUUID from serviceType parameter: $targetServiceUUID"
                    )
                }
            } catch (e: Exception) {
                Logger.warnThrowable(
                    TAG,
                    "Could not parse UUID from serviceType: $serviceType",
                    e
                )
            }
        }
    }

    /**
     * The order matters. Parameters are stored first so a restart can repeat them, the UUID
     * override precedes the scan, prerequisites fetch the scanner, and a running scan is stopped
     * before the maps are reset and a fresh callback is created. Returns false when prerequisites
     * fail or the scan does not start.
     */
    override fun browser(
        serviceType: String,
        domain: String,
        lastIp: String?,
        browserListener: IServiceBrowserListener?
    ): Boolean {
        // A null listener keeps the existing one, which restartScanRunnable relies on.
        if (browserListener != null) {
            this.browserListener = browserListener
        }

        this.lastServiceType = serviceType
        this.lastDomain = domain
        this.lastIp = lastIp

        updateTargetServiceUUIDFromServiceType(serviceType)

        if (!checkBluetoothPrerequisites()) {
            return false
        }

        if (isScanning) {
            Logger.warn(
                TAG,
                "Already scanning. Stopping current scan and timeout task before starting new one."
            )
            releaseInternal(false)
        }

        // Needed for the not-scanning case. When a scan was running, releaseInternal has already
        // cleared the maps.
        resetScanState()

        bleScanCallback = createScanCallback()
        return startBleScanInternal(createScanFilters(), createScanSettings())
    }

    /**
     * Reads "ble.uuid" and "ble.manufacturerId" in the formats populateServiceInfoTextRecord
     * writes, so a found service's record can be passed back in as a filter. Each missing or
     * unparsable value resets its field to the default. It takes effect on the next browser call,
     * since the running scan is not restarted.
     */
    override fun configFilter(serviceInfo: ServiceInfo?): IBleBrowser {
        val textRecord = serviceInfo?.textRecord
        if (textRecord != null) {
            val customServiceUUIDStr = textRecord["ble.uuid"]
            if (customServiceUUIDStr != null) {
                try {
                    // "0x" is stripped in any case and only the first four characters are used, so
                    // "0xABCD" and "ABCD" both give the UUID
                    // "0000ABCD-0000-1000-8000-00805F9B34FB".
                    val shortUuidStr = customServiceUUIDStr.replace("0x", "", ignoreCase = true)

                    targetServiceUUID = android.os.ParcelUuid.fromString(
                        "0000${shortUuidStr.take(4)}-0000-1000-8000-00805F9B34FB"
                    )
                    Logger.debug(
                        TAG,
                        "Configured to scan for Service UUID: $targetServiceUUID (from ${
                            shortUuidStr.take(
                                4
                            )
                        })"
                    )
                } catch (e: IllegalArgumentException) {
                    Logger.errorThrowable(
                        TAG,
                        "Invalid custom Service UUID string for filtering: $customServiceUUIDStr. Using default: ${BLEConstants.DEFAULT_SERVICE_UUID}",
                        e
                    )
                    targetServiceUUID = BLEConstants.DEFAULT_SERVICE_UUID
                }
            } else {
                targetServiceUUID = BLEConstants.DEFAULT_SERVICE_UUID
                Logger.debug(
                    TAG,
                    "No custom Service UUID in filter, using default: $targetServiceUUID"
                )
            }

            val customManufacturerIdStr = textRecord["ble.manufacturerId"]
            if (customManufacturerIdStr != null) {
                try {
                    // Parsed as hex after removing "0x", so "0x004C" gives 76.
                    val cleanStr = customManufacturerIdStr.replace("0x", "", ignoreCase = true)
                    manufacturerIdFilter = cleanStr.toInt(16)
                    Logger.debug(
                        TAG,
                        "Configured to filter for Manufacturer ID: ${String.format("0x%04X", manufacturerIdFilter)} (from $customManufacturerIdStr)"
                    )
                } catch (e: NumberFormatException) {
                    Logger.errorThrowable(
                        TAG,
                        "Invalid custom Manufacturer ID string for filtering: $customManufacturerIdStr. Using default: 48509",
                        e
                    )
                    manufacturerIdFilter =
                        0xBD7D
                }
            } else {
                manufacturerIdFilter =
                    0xBD7D
                Logger.debug(
                    TAG,
                    "No custom Manufacturer ID in filter, using default: ${
                        String.format(
                            "0x%04X",
                            manufacturerIdFilter
                        )
                    }"
                )
            }
        } else {
            targetServiceUUID = BLEConstants.DEFAULT_SERVICE_UUID
            Logger.debug(
                TAG,
                "No custom Service UUID in filter, using default: $targetServiceUUID"
            )
            manufacturerIdFilter =
                0xBD7D
            Logger.debug(
                TAG,
                "No custom Manufacturer ID in filter, using default: ${
                    String.format(
                        "0x%04X",
                        manufacturerIdFilter
                    )
                }"
            )
        }
        return this
    }

    /**
     * serviceType is ignored. The returned set is a new collection, but its ServiceInfo objects
     * are the live ones that handleScanResult keeps mutating.
     */
    override fun getCurrentBrowserList(serviceType: String?): Set<ServiceInfo> {
        Logger.warn(
            TAG,
            "getCurrentBrowserList is not typically used for active BLE scanning. Returning a copy of active services."
        )
        synchronized(activeServices) {
            return activeServices.values.toSet()
        }
    }

    override fun getBrowserType(): String {
        return "BLE"
    }

    /**
     * Unlike browser, this accepts null and removes the listener.
     */
    override fun setListener(browserListener: IServiceBrowserListener?) {
        this.browserListener = browserListener
    }

    override fun stopBrowser(serviceType: String) {
        Logger.debug(
            TAG,
            "stopBrowser called (serviceType: $serviceType). Releasing BLE scan."
        )
        // serviceType is only logged. Stop errors are reported to the listener, but tracked
        // services are dropped without onServiceLost.
        releaseInternal(true)
    }

    /**
     * The finally block resets the flag, scanner and callback even when stopScan throws. The maps
     * and handler posts are left untouched, so a caller needs clearActiveServicesAndNotify and
     * removeCallbacks to finish cleanup, as onBluetoothDisabled does.
     */
    fun forceStopScan() {
        try {
            if (isScanning && bluetoothLeScanner != null && bleScanCallback != null) {
                bluetoothLeScanner?.stopScan(bleScanCallback)
            }
        } catch (e: SecurityException) {
            Logger.errorThrowable(TAG, "Insufficient permission to stop bluetooth scan", e)
        } catch (e: Exception) {
            Logger.errorThrowable(TAG, "Error occurred while stopping bluetooth scan", e)
        } finally {
            isScanning = false
            bluetoothLeScanner = null
            bleScanCallback = null
        }
    }

    /**
     * Calls onServiceLost for each tracked service while holding the lock, then empties all three
     * maps.
     */
    fun clearActiveServicesAndNotify() {
        synchronized(activeServices) {
            try {
                activeServices.values.forEach { serviceInfo ->
                    browserListener?.onServiceLost(serviceInfo)
                }

                activeServices.clear()
                lastSeenTimestamp.clear()
                debouncedServiceUpdates.clear()
            } catch (e: Exception) {
                Logger.errorThrowable(TAG, "Error occurred while clearing active services", e)
            }
        }
    }

    /**
     * Only reads the adapter state. It does not fetch the scanner or report to the listener,
     * unlike checkBluetoothPrerequisites.
     */
    fun isBluetoothAvailable(): Boolean {
        return try {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            adapter != null && adapter.isEnabled
        } catch (e: Exception) {
            Logger.errorThrowable(TAG, "Error occurred while checking bluetooth availability", e)
            false
        }
    }

    fun onBluetoothStateChanged(isEnabled: Boolean) {
        Logger.info(TAG, "Bluetooth state changed: enabled = $isEnabled")
        // Enabling Bluetooth does nothing here. Scanning resumes only through another browser
        // call.
        if (!isEnabled) {
            onBluetoothDisabled()
        }
    }
}
