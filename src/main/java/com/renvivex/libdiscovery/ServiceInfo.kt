/*
 * Describes a discovered or published service. Equality and hash use only name, type, host and
 * port, so text record, device id and action status never change set or map membership. deviceId
 * defaults to the "di" entry of textRecord when the object is built.
 */
package com.renvivex.libdiscovery

data class ServiceInfo(
    var serviceName: String,
    val serviceType: String,
    val textRecord: MutableMap<String, String> = mutableMapOf(),
    var host: String? = null,
    var port: Int = 0,
    val deviceId: String? = textRecord.get("di"),
    var actionStatus: ActionStatus = ActionStatus.WAIT_CONNECT
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ServiceInfo

        if (serviceName != other.serviceName) return false
        if (serviceType != other.serviceType) return false
        if (host != other.host) return false
        if (port != other.port) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serviceName.hashCode()
        result = 31 * result + serviceType.hashCode()
        // A null host hashes to 0 through Kotlin's nullable hashCode.
        result = 31 * result + host.hashCode()
        result = 31 * result + port
        return result
    }
}
