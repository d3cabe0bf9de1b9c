/*
 * Holds one process-wide, insertion-ordered map from string keys to boolean flags; getRecord
 * returns null for a key never stored or since removed.
 */
package com.renvivex.easiair.protocol.codec

import java.util.LinkedHashMap

object ProtocolClientKeeper {
    private val map: MutableMap<String, Boolean> = LinkedHashMap<String, Boolean>()

    fun getRecord(key: String): Boolean? {
        return map[key]
    }

    fun putRecord(key: String, value: Boolean) {
        map[key] = value
    }

    fun removeRecord(key: String) {
        map.remove(key)
    }
}
