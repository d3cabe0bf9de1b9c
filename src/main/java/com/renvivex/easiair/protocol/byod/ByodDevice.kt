/*
 * Holds a device's type, id, name, direction, supported sizes and connection flag. Equality and
 * hashing are written by hand so that the resolution array is compared by its content.
 */
package com.renvivex.easiair.protocol.byod

import android.util.Size

data class ByodDevice(
    val type: Int,
    val deviceId: String,
    val name: String,
    var direction: Int = -1,
    var supportResolution: Array<Size>? = null,
    var inUse: Boolean = false, // 是否正在连接
    val address: String = ""
) {

    /**
     * Parses deviceId as a Long. If that throws, it uses the id's last character as a digit, or -1
     * if there is none; so "cam7" gives 7 and "abc" gives -1.
     */
    val longId: Long
        get() = try {
            deviceId.toLong()
        } catch (e: Exception) {
            deviceId.lastOrNull()?.toString()?.toLongOrNull() ?: -1L
        }

    /**
     * inUse and address are not compared, so devices that differ only in those fields are equal.
     * hashCode skips the same fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ByodDevice

        if (type != other.type) return false
        if (deviceId != other.deviceId) return false
        if (name != other.name) return false
        if (direction != other.direction) return false
        if (supportResolution != null) {
            if (other.supportResolution == null) return false
            if (!supportResolution.contentEquals(other.supportResolution)) return false
        } else if (other.supportResolution != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + direction
        result = 31 * result + (supportResolution?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints supportResolution as the array's identity string, not its contents, and leaves
        // out address.
        return "ByodDevice(type=$type, deviceId='$deviceId', name='$name', direction=$direction, supportResolution=$supportResolution, inUse=$inUse)"
    }

}
