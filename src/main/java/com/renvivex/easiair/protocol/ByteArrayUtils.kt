/*
 * Converts between big-endian integers of 16, 24, 32 and 64 bits and bytes at a given offset in a
 * byte array, most significant byte first. Each read has a matching write with the same layout, so
 * a value that fits the width reads back unchanged after being written. No method checks bounds,
 * so callers must make sure the array holds enough bytes from the offset or the access throws.
 */
package com.renvivex.easiair.protocol

object ByteArrayUtils {

    /**
     * Kotlin infix calls bind left to right, so each term is (byte and 0xff) shl n; for example
     * bytes 0x12, 0x34 give 0x1234.
     */
    fun readShort(bytes: ByteArray, offset: Int): Short {
        // must do this, since 0xff will be extended to 0xffff.
        return ((bytes[offset].toInt() and 0xff shl 8) or (bytes[offset + 1].toInt() and 0xff)).toShort()
    }

    fun writeShort(bytes: ByteArray, offset: Int, value: Short) {
        bytes[offset] = ((value.toInt() shr 8) and 0xff).toByte()
        bytes[offset + 1] = (value.toInt() and 0xff).toShort().toByte()
    }

    /**
     * The result always lies in 0..16777215 because the top byte of the Int stays zero; bytes
     * 0x01, 0x00, 0x02 give 65538.
     */
    fun readUint24(bytes: ByteArray, offset: Int): Int {
        return (bytes[offset].toInt() and 0xff shl 16) or (bytes[offset + 1].toInt() and 0xff shl 8) or (bytes[offset + 2].toInt() and 0xff)
    }

    /**
     * Only the low 24 bits of value are stored, and any higher bits are dropped.
     */
    fun writeUint24(bytes: ByteArray, offset: Int, value: Int) {
        bytes[offset] = ((value shr 16) and 0xff).toByte()
        bytes[offset + 1] = ((value shr 8) and 0xff).toByte()
        bytes[offset + 2] = (value and 0xff).toByte()
    }

    /**
     * A first byte of 0x80 or more yields a negative Int, since it sets bit 31.
     */
    fun readInt(bytes: ByteArray, offset: Int): Int {
        return (bytes[offset].toInt() and 0xff shl 24) or (bytes[offset + 1].toInt() and 0xff shl 16) or (bytes[offset + 2].toInt() and 0xff shl 8) or (bytes[offset + 3].toInt() and 0xff)
    }

    fun writeInt(bytes: ByteArray, offset: Int, value: Int) {
        bytes[offset] = ((value shr 24) and 0xff).toByte()
        bytes[offset + 1] = ((value shr 16) and 0xff).toByte()
        bytes[offset + 2] = ((value shr 8) and 0xff).toByte()
        bytes[offset + 3] = (value and 0xff).toByte()
    }

    /**
     * Masking with 0xffL widens each byte to Long before the shift, so shifts of 32 and more keep
     * their bits.
     */
    fun readLong(bytes: ByteArray, offset: Int): Long {
        return (bytes[offset].toLong() and 0xffL shl 56) or
                (bytes[offset + 1].toLong() and 0xffL shl 48) or
                (bytes[offset + 2].toLong() and 0xffL shl 40) or
                (bytes[offset + 3].toLong() and 0xffL shl 32) or
                (bytes[offset + 4].toLong() and 0xffL shl 24) or
                (bytes[offset + 5].toLong() and 0xffL shl 16) or
                (bytes[offset + 6].toLong() and 0xffL shl 8) or
                (bytes[offset + 7].toLong() and 0xffL)
    }

    fun writeLong(bytes: ByteArray, offset: Int, value: Long) {
        bytes[offset] = (value shr 56 and 0xffL).toByte()
        bytes[offset + 1] = (value shr 48 and 0xffL).toByte()
        bytes[offset + 2] = (value shr 40 and 0xffL).toByte()
        bytes[offset + 3] = (value shr 32 and 0xffL).toByte()
        bytes[offset + 4] = (value shr 24 and 0xffL).toByte()
        bytes[offset + 5] = (value shr 16 and 0xffL).toByte()
        bytes[offset + 6] = (value shr 8 and 0xffL).toByte()
        bytes[offset + 7] = (value and 0xffL).toByte()
    }
}
