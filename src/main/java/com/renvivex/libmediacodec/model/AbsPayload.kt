/*
 * Holds one media packet's bytes with their length and timestamp, compared by value. equals needs
 * the same concrete class plus equal length, timestamp and array contents, and hashCode mixes the
 * same three fields. set rewrites all fields in place so that pools can reuse an instance.
 */
package com.renvivex.libmediacodec.model

/**
 * 数据报基类
 */
abstract class AbsPayload(var length: Int, var timeStamp: Long, var data: ByteArray) : Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // This is a shallow copy, so the clone shares the same data array.
        return super.clone()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AbsPayload

        if (length != other.length) return false
        if (timeStamp != other.timeStamp) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = length
        result = 31 * result + timeStamp.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    fun set(length: Int, timeStamp: Long, d: ByteArray) {
        this.length = length
        this.timeStamp = timeStamp
        this.data = d
    }
}
