/*
 * Extension functions that read and write numbers at a byte offset in an array, plus a hex dump
 * for logging. Reads and writes of 16-, 24-, 32- and 64-bit values go through ByteArrayUtils, and
 * bit fields and single bits go through ByteExtKt. The AsInt and AsLong readers widen a value with
 * ByteExtKt.toPositiveInt or toPositiveLong. Every put function changes the array in place at the
 * given offset.
 */
package com.renvivex.easiair.protocol.extension

import com.renvivex.easiair.protocol.ByteArrayUtils

fun ByteArray.getShort(offset: Int) = ByteArrayUtils.readShort(this, offset)

fun ByteArray.getShortAsInt(offset: Int) = ByteExtKt.toPositiveInt(getShort(offset))

fun ByteArray.getByteAsInt(offset: Int) = ByteExtKt.toPositiveInt(this[offset])

fun ByteArray.getBitsAsInt(offset: Int, bitFrom: Int, bitTo: Int) =
    ByteExtKt.toPositiveInt(ByteExtKt.getBits(this[offset], bitFrom, bitTo))

fun ByteArray.getBitAsBool(offset: Int, bit: Int): Boolean = ByteExtKt.getBitAsBool(this[offset], bit)

fun ByteArray.getInt(offset: Int) = ByteArrayUtils.readInt(this, offset)

fun ByteArray.getIntAsLong(offset: Int) = ByteExtKt.toPositiveLong(getInt(offset))

fun ByteArray.getLong(offset: Int) = ByteArrayUtils.readLong(this, offset)

fun ByteArray.get3Bytes(offset: Int) = ByteArrayUtils.readUint24(this, offset)

/**
 * This returns get3Bytes unchanged, so both names give the same result.
 */
fun ByteArray.get3BytesAsInt(offset: Int) = get3Bytes(offset)


fun ByteArray.putShort(offset: Int, value: Short) = ByteArrayUtils.writeShort(this, offset, value)

/**
 * Unlike ByteExtKt.putBits, which takes bitTo before value, this takes value before bitTo, so keep
 * callers in this order.
 */
fun ByteArray.putBits(offset: Int, bitFrom: Int, value: Byte, bitTo: Int) {
    this[offset] = ByteExtKt.putBits(this[offset], bitFrom, bitTo, value)
}

/**
 * Number.toByte() keeps only the low byte of an integer value before it reaches putBits.
 */
fun ByteArray.putNumberAsBits(offset: Int, bitFrom: Int, bitTo: Int, value: Number) =
    putBits(offset, bitFrom, value.toByte(), bitTo)

fun ByteArray.putBitAsBoolean(offset: Int, bit: Int, value: Boolean) {
    this[offset] = ByteExtKt.putBit(this[offset], bit, value)
}

fun ByteArray.putInt(offset: Int, value: Int) = ByteArrayUtils.writeInt(this, offset, value)

fun ByteArray.putLong(offset: Int, value: Long) = ByteArrayUtils.writeLong(this, offset, value)

fun ByteArray.put3Bytes(offset: Int, value: Int) = ByteArrayUtils.writeUint24(this, offset, value)


private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

/**
 * 转为十六进制字符串，每16字节换行，每4字节以空格分隔
 */
fun ByteArray.toHex(start: Int = 0, length: Int = this.size - start) : String{
    val result = StringBuffer()
    // The end is clamped to the array size, so a too-long length stops early: size 10, start 4,
    // length 20 prints indices 4 to 9.
    for(i in start until Math.min(this.size, length+start)){
        val offset = i - start;
        // Separators count from start, not from index 0, and none comes before the first byte: 20
        // bytes give four 8-character groups, a newline, then one group.
        if(offset != 0){
            if(offset % 16 == 0){
                result.append("\n")
            } else if(offset % 4 == 0){
                result.append(" ")
            }
        }
        val octet = this[i].toInt()
        // Without the 0xF0 mask the sign-extended Int of a negative byte would shift to an index
        // past 15; with it, byte -1 gives 15, printed as F.
        val firstIndex = (octet and 0xF0).ushr(4)
        val secondIndex = octet and 0x0F
        result.append(HEX_CHARS[firstIndex])
        result.append(HEX_CHARS[secondIndex])
    }
    return result.toString()
}
