/*
 * Converts a CTCP package between its fields and a fixed-size byte array of 23 bytes for an SR
 * payload or 39 bytes for an RR payload. `fromByteArray` checks the buffer size and then
 * `readFrom` copies each field out through the companion getters. `toByteArray` picks the array
 * size from `payloadType` and then `writeTo` fills it through the matching setters. The three
 * receiver fields are read and written only for RR. `fromIp` is kept on the object but is never
 * read from or written to bytes.
 */
package com.renvivex.easiair.protocol.ctcp

import android.util.Log
import com.renvivex.easiair.protocol.extension.getBitAsBool
import com.renvivex.easiair.protocol.extension.getBitsAsInt
import com.renvivex.easiair.protocol.extension.getByteAsInt
import com.renvivex.easiair.protocol.extension.getInt
import com.renvivex.easiair.protocol.extension.getLong
import com.renvivex.easiair.protocol.extension.putBitAsBoolean
import com.renvivex.easiair.protocol.extension.putInt
import com.renvivex.easiair.protocol.extension.putLong
import com.renvivex.easiair.protocol.extension.putNumberAsBits

/**
 * CTCP package layout (byte offsets):
 *  0      version (bits 0-1), padding (bit 2), fmt (bits 3-7)
 *  1      payload type
 *  2      length
 *  3-6    index
 *  7-10   package size
 *  11-14  render TP
 *  15-22  sender OC          (SR ends here, 23 bytes)
 *  23-26  receiver TP
 *  27-30  receiver PC
 *  31-38  receiver OC        (RR ends here, 39 bytes)
 */
data class CtcpPackage(
        var version: Int = 1,   // 2 bits
        var padding: Boolean = false,  // 1 bit
        var fmt: Int = 0,       // 5 bits
        var payloadType: Int = -1, // 1:sr , 2:rr
        var length: Int = -1, // body length
        var index: Int = -1,
        var packageSize: Int = 0,
        var renderTp: Int = 0,
        var senderOC: Long = 0,
        var receiverTP: Int = 0,
        var receiverPC: Int = 0,
        var receiverOC: Long = 0,
        var fromIp: String = ""
) {
    /**
     * Fills this object in place from `buf`. On an empty or too-short buffer it logs and returns,
     * leaving every field as it was. The RR length check can read the payload type safely because
     * any buffer that gets that far already holds at least 23 bytes.
     */
    fun fromByteArray(buf: ByteArray) {
        if (buf.isEmpty()) {
            Log.e(TAG, "Buffer was empty")
            return
        } else if (buf.size < SR_PACKAGE_SIZE_BYTES) {
            Log.e(TAG, "Buffer was too short")
            return
        } else if (getPayloadType(buf) == PAYLOAD_TYPE_RR && buf.size < RR_PACKAGE_SIZE_BYTES) {
            Log.e(TAG, "Buffer was too short")
            return
        }
        // When the buffer holds an SR package, the receiver fields keep whatever values they held
        // before this call.
        readFrom(buf)
    }

    /**
     * Serializes the current fields into a new array. It throws `IllegalArgumentException` when
     * `payloadType` is neither 1 nor 2, for example the default -1.
     */
    fun toByteArray(): ByteArray {
        // the payload type is valid?
        val buf = getByteArray(padding, fmt, payloadType).also {
            require(it.isNotEmpty()) {
                "unknown payloadType, failed to create byte array"
            }
        }
        // The array already has the size that `payloadType` calls for, so `writeTo` must branch on
        // that same field to stay within bounds.
        writeTo(buf)
        return buf
    }

    /**
     * Returns an empty array for any unknown type, and the `require` check in `toByteArray` turns
     * that into an exception.
     */
    private fun getByteArray(padding: Boolean, fmt: Int, payloadType: Int): ByteArray {
        return when (payloadType) {
            PAYLOAD_TYPE_SR -> ByteArray(SR_PACKAGE_SIZE_BYTES)
            PAYLOAD_TYPE_RR -> ByteArray(RR_PACKAGE_SIZE_BYTES)
            else -> ByteArray(0)
        }
    }

    private fun readFrom(bs: ByteArray) {
        version = getVersion(bs)
        padding = hasPadding(bs)
        fmt = getFmt(bs)
        payloadType = getPayloadType(bs)
        length = getLength(bs)
        index = getIndex(bs)
        packageSize = getPackageSize(bs)
        renderTp = getRenderTP(bs)
        senderOC = getSenderOC(bs)
        // Receiver offsets start at 23, which is past the end of an SR buffer, so they are read
        // only for RR.
        if (payloadType == PAYLOAD_TYPE_RR) {
            receiverTP = getReceiverTP(bs)
            receiverPC = getReceiverPC(bs)
            receiverOC = getReceiverOC(bs)
        }
    }

    /**
     * Writes every field at its fixed offset. Version, padding and fmt all share byte 0, and each
     * setter targets its own bit range within that byte.
     */
    private fun writeTo(bs: ByteArray) {
        setVersion(bs, version)
        setPadding(bs, padding)
        setFmt(bs, fmt)
        setPayloadType(bs, payloadType)
        setLength(bs, length)
        setIndex(bs, index)
        setPackageSize(bs, packageSize)
        setRenderTP(bs, renderTp)
        setSenderOC(bs, senderOC)
        // Skipping these for SR keeps the writes inside the 23-byte array.
        if (payloadType == PAYLOAD_TYPE_RR) {
            setReceiverTP(bs, receiverTP)
            setReceiverPC(bs, receiverPC)
            setReceiverOC(bs, receiverOC)
        }
    }

    companion object {
        private const val TAG = "CtcpPackage"

        const val PAYLOAD_TYPE_SR = 1

        const val PAYLOAD_TYPE_RR = 2

        /**
         * 23 is the sender OC offset of 15 plus its 8 bytes. 39 is the receiver OC offset of 31
         * plus its 8 bytes.
         */
        const val SR_PACKAGE_SIZE_BYTES = 23
        const val RR_PACKAGE_SIZE_BYTES = 39

        const val VERSION_OFFSET = 0
        /**
         * Padding and fmt live in the same byte as the version and are told apart only by their
         * bit positions.
         */
        const val PADDING_OFFSET = VERSION_OFFSET
        const val FORMAT_OFFSET = VERSION_OFFSET
        const val PAYLOAD_TYPE_OFFSET = 1
        const val LENGTH_OFFSET = 2
        const val INDEX_OFFSET = 3
        const val PACKAGE_SIZE_OFFSET = 7
        const val RENDER_TP_OFFSET = 11
        const val SENDER_OC_OFFSET = 15

        const val RECEIVER_TP_OFFSET = 23
        const val RECEIVER_PC_OFFSET = 27
        const val RECEIVER_OC_OFFSET = 31

        // version: 2 bits starting at bit 0
        fun getVersion(buf: ByteArray, offset: Int = 0): Int {
            return buf.getBitsAsInt(offset + VERSION_OFFSET, 0, 2)
        }

        fun setVersion(buf: ByteArray, value: Int, offset: Int = 0) {
            // Writes into bits 0 and 1 of byte 0, so a valid value lies in the range 0 to 3.
            buf.putNumberAsBits(offset + VERSION_OFFSET, 0, 2, value)
        }

        // padding: 1 bit at bit 2
        fun hasPadding(buf: ByteArray, offset: Int = 0): Boolean {
            return buf.getBitAsBool(offset + PADDING_OFFSET, 2)
        }

        fun setPadding(buf: ByteArray, value: Boolean, offset: Int = 0) {
            buf.putBitAsBoolean(offset + PADDING_OFFSET, 2, value)
        }

        // fmt
        fun getFmt(buf: ByteArray, offset: Int = 0): Int {
            // Bits 3 to 7 give 5 bits, so fmt lies in the range 0 to 31.
            return buf.getBitsAsInt(offset + FORMAT_OFFSET, 3, 5)
        }

        fun setFmt(buf: ByteArray, value: Int, offset: Int = 0) {
            // fmt uses 5 bits at bit offset 3
            buf.putNumberAsBits(offset + FORMAT_OFFSET, 3, 5, value)
        }


        // payload type
        fun getPayloadType(
                buf: ByteArray,
                offset: Int = 0
        ): Int {
            return buf.getByteAsInt(offset + PAYLOAD_TYPE_OFFSET)
        }

        fun setPayloadType(
                buf: ByteArray,
                value: Int,
                offset: Int = 0
        ) {
            // `toByte()` keeps only the low 8 bits. For example, 300 is stored as 44.
            buf[offset + PAYLOAD_TYPE_OFFSET] = value.toByte()
        }

        // body length
        fun getLength(buf: ByteArray, offset: Int = 0): Int {
            return buf.getByteAsInt(offset + LENGTH_OFFSET)
        }

        fun setLength(buf: ByteArray, value: Int, offset: Int = 0) {
            // Only one byte is stored, so a body length above 255 cannot be represented. The
            // default of -1 is written as the byte 0xFF.
            buf[offset + LENGTH_OFFSET] = value.toByte()
        }

        // index
        fun getIndex(buf: ByteArray, offset: Int = 0): Int {
            // The index occupies bytes 3 to 6 and ends where the package size begins at byte 7.
            return buf.getInt(offset + INDEX_OFFSET)
        }

        fun setIndex(buf: ByteArray, value: Int, offset: Int = 0) {
            buf.putInt(offset + INDEX_OFFSET, value)
        }

        // package size
        fun getPackageSize(buf: ByteArray, offset: Int = 0): Int {
            return buf.getInt(offset + PACKAGE_SIZE_OFFSET)
        }

        fun setPackageSize(buf: ByteArray, value: Int, offset: Int = 0) {
            buf.putInt(offset + PACKAGE_SIZE_OFFSET, value)
        }

        // render tp
        fun getRenderTP(buf: ByteArray, offset: Int = 0): Int {
            return buf.getInt(offset + RENDER_TP_OFFSET)
        }

        fun setRenderTP(buf: ByteArray, value: Int, offset: Int = 0) {
            buf.putInt(offset + RENDER_TP_OFFSET, value)
        }

        // sender OC
        fun getSenderOC(buf: ByteArray, offset: Int = 0): Long {
            // Sender OC is the only 8-byte field in an SR package and fills bytes 15 to 22.
            return buf.getLong(offset + SENDER_OC_OFFSET)
        }

        fun setSenderOC(buf: ByteArray, value: Long, offset: Int = 0) {
            buf.putLong(offset + SENDER_OC_OFFSET, value)
        }

        // receiver tp
        fun getReceiverTP(buf: ByteArray, offset: Int = 0): Int {
            // The receiver accessors need an RR-sized buffer of at least 39 bytes, because these
            // offsets run past the 23 bytes of an SR buffer.
            return buf.getInt(offset + RECEIVER_TP_OFFSET)
        }

        fun setReceiverTP(buf: ByteArray, value: Int, offset: Int = 0) {
            buf.putInt(offset + RECEIVER_TP_OFFSET, value)
        }

        // receiver pc
        fun getReceiverPC(buf: ByteArray, offset: Int = 0): Int {
            return buf.getInt(offset + RECEIVER_PC_OFFSET)
        }

        fun setReceiverPC(buf: ByteArray, value: Int, offset: Int = 0) {
            buf.putInt(offset + RECEIVER_PC_OFFSET, value)
        }

        // receiver oc
        fun getReceiverOC(buf: ByteArray, offset: Int = 0): Long {
            // Reads bytes 31 to 38, which are the last 8 bytes of an RR package.
            return buf.getLong(offset + RECEIVER_OC_OFFSET)
        }

        fun setReceiverOC(buf: ByteArray, value: Long, offset: Int = 0) {
            buf.putLong(offset + RECEIVER_OC_OFFSET, value)
        }
    }
}
