/*
 * Contract for a typed key-value store. Writes take any value, and each read returns defValue when
 * it has nothing to give. migrate pulls the keys that pass filter out of another named file, and
 * by default removes them from that file.
 */
package com.talretec.libdatastore

interface IDataWorker {

    fun write(key: String, value: Any)

    fun readInt(key: String, defValue: Int = 0): Int

    fun readString(key: String, defValue: String = ""): String

    fun readFloat(key: String, defValue: Float = 0f): Float

    fun readBoolean(key: String, defValue: Boolean = false): Boolean

    fun readLong(key: String, defValue: Long = 0): Long

    fun remove(key: String)

    fun clearAll()

    fun migrate(fileName: String, filter: (String) -> Boolean = { true }, removeSource: Boolean = true)
}
