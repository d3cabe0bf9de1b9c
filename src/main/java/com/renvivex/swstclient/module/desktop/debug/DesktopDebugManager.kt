package com.renvivex.swstclient.module.desktop.debug

import com.renvivex.log.loglib.Logger

/**
 * Gathers what the remote-desktop debug overlay shows: the video connection's figures and the relay's
 * (read from the network module's ConnectionInfoProvider / RelayInfoProvider by reflection, as the
 * desktop module does not depend on the network module) and the decoder's figures pushed by
 * RemoteScreenContainer. Switched by the "desktop_debug_mode" preference (DevelopActivity).
 */
class DesktopDebugManager private constructor() {

    companion object {
        private const val TAG = "DesktopDebugManager"
        private const val CONNECTION_PROVIDER = "com.renvivex.swstclient.module.network.ConnectionInfoProvider"
        private const val RELAY_PROVIDER = "com.renvivex.swstclient.module.network.relay.RelayInfoProvider"

        private val INSTANCE by lazy { DesktopDebugManager() }

        @JvmStatic
        fun getInstance(): DesktopDebugManager = INSTANCE
    }

    data class DebugInfo(
        val connectionInfo: ConnectionInfo,
        val relayInfo: RelayInfo,
        val decoderInfo: DecoderInfo
    ) {
        data class ConnectionInfo(
            val status: String,
            val serverAddress: String,
            val frameRate: Double,
            val bitrate: Double,
            val reconnectCount: Long
        )

        data class ClientInfo(val address: String, val port: Int)

        data class RelayInfo(
            val clientCount: Int,
            val forwardFrameRate: Double,
            val port: Int,
            val clients: List<ClientInfo>
        )

        /** Same fields, in the same order, as DesktopDecoderObserver.DecoderPerformanceInfo. */
        data class DecoderInfo(
            val decodeFrameRate: Double,
            val renderFrameRate: Double,
            val cacheDelay: Long,
            val decoderName: String,
            val decoderStatus: String,
            val totalFramesDecoded: Long,
            val totalFramesRendered: Long,
            val currentWidth: Int,
            val currentHeight: Int,
            val currentBitrate: Long,
            val receiveFrequency: Int
        )
    }

    @Volatile
    private var isDebugMode = false

    @Volatile
    private var decoderInfo = emptyDecoderInfo()

    fun enableDebugMode() {
        isDebugMode = true
        Logger.debug(TAG, "debug mode on")
    }

    fun disableDebugMode() {
        isDebugMode = false
        decoderInfo = emptyDecoderInfo()
        Logger.debug(TAG, "debug mode off")
    }

    fun updateDecoderInfo(info: DebugInfo.DecoderInfo) {
        if (isDebugMode) {
            decoderInfo = info
        }
    }

    fun getDebugInfo(): DebugInfo = DebugInfo(readConnectionInfo(), readRelayInfo(), decoderInfo)

    private fun emptyDecoderInfo() = DebugInfo.DecoderInfo(0.0, 0.0, 0L, "", "", 0L, 0L, 0, 0, 0L, 0)

    /** The provider object's answer to [method], or null when the network module is absent or fails. */
    private fun query(provider: String, method: String): Any? = try {
        val clazz = Class.forName(provider)
        clazz.getMethod(method).invoke(clazz.getField("INSTANCE").get(null))
    } catch (e: Throwable) {
        null
    }

    private fun Any.read(getter: String): Any? = try {
        javaClass.getMethod(getter).invoke(this)
    } catch (e: Throwable) {
        null
    }

    private fun readConnectionInfo(): DebugInfo.ConnectionInfo {
        val info = query(CONNECTION_PROVIDER, "getConnectionInfo")
            ?: return DebugInfo.ConnectionInfo("UNKNOWN", "", 0.0, 0.0, 0L)
        return DebugInfo.ConnectionInfo(
            info.read("getStatus") as? String ?: "",
            info.read("getServerAddress") as? String ?: "",
            (info.read("getFrameRate") as? Number)?.toDouble() ?: 0.0,
            (info.read("getBitrate") as? Number)?.toDouble() ?: 0.0,
            (info.read("getReconnectCount") as? Number)?.toLong() ?: 0L
        )
    }

    private fun readRelayInfo(): DebugInfo.RelayInfo {
        val info = query(RELAY_PROVIDER, "getRelayInfo") ?: return DebugInfo.RelayInfo(0, 0.0, 0, emptyList())
        val clients = (info.read("getClients") as? List<*>).orEmpty().filterNotNull().map {
            DebugInfo.ClientInfo(it.read("getIp") as? String ?: "", (it.read("getPort") as? Number)?.toInt() ?: 0)
        }
        return DebugInfo.RelayInfo(
            (info.read("getClientCount") as? Number)?.toInt() ?: clients.size,
            (info.read("getForwardFrameRate") as? Number)?.toDouble() ?: 0.0,
            (info.read("getPort") as? Number)?.toInt() ?: 0,
            clients
        )
    }
}
