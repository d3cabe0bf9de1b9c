/*
 * Packs and unpacks the fields of BLE advertisement payloads. One payload is a 27-byte
 * service-data block with version, flavor, port index, a 14-bit service flag, 4 IP bytes, a 3-byte
 * BSSID suffix and a 17-byte device name. The other is a 23-byte manufacturer block with a 15-byte
 * password and an 8-byte compressed UUID. Names are bit-packed at 6 bits per character from
 * ENCODE_ALPHABET, and passwords at 7 bits from PASSWORD_ALPHABET behind a 4-bit count, both most
 * significant bit first through a Long shift buffer. The builders call these encoders, while
 * parseServiceData returns the name still encoded for decodeDeviceName. The object holds no
 * mutable state.
 */
package com.renvivex.libdiscovery.ble

import com.renvivex.log.loglib.Logger
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * BLE广播数据处理工具类
 */
object BLEUtil {
    private const val TAG = "BLEUtil"
    
    // 设备名编码字母表 (64个字符，每个字符6位)
    private const val ENCODE_ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_"
    // 密码编码字母表 (95个字符，每个字符7位)
    private const val PASSWORD_ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_ ~\\`!@#$%^&*(){[]}/|;:'\",.<>?=+"
    
    /**
     * 编码密码 - 使用PASSWORD_ALPHABET
     */
    fun encodePassword(password: String): ByteArray {
        // This only warns: longer input is cut to its first 16 characters, while encodeDeviceName
        // throws on an overlong name instead.
        if (password.length > 16) {
            Logger.warn(TAG, "Password length ${password.length} exceeds max 16 characters, will be truncated.")
        }
        val passwordLen = password.length.coerceAtMost(16)
        // 15 bytes are 120 bits, which holds the 4-bit count plus up to 16 seven-bit characters (4
        // + 112 = 116 bits), and unused tail bits stay zero.
        val encoded = ByteArray(15)
        // The count seeds the first 4 bits of the stream, and only its low four bits reach the
        // output because every emitted byte is masked to 0xFF.
        var bitBuffer: Long = passwordLen.toLong()
        var bitsInBuffer = 4
        var byteIndex = 0
        for (i in 0 until passwordLen) {
            val charIndex = PASSWORD_ALPHABET.indexOf(password[i])
            if (charIndex == -1) {
                throw IllegalArgumentException("Password contains invalid character: ${password[i]}")
            }
            // Emitted bits stay above bitsInBuffer in the Long and eventually shift out, which
            // does no harm because each read masks only the low bits it needs.
            bitBuffer = (bitBuffer shl 7) or charIndex.toLong()
            bitsInBuffer += 7
            // Whole bytes leave as soon as 8 bits are pending. For "a" (index 10) the buffer
            // becomes 1 shl 7 or 10 = 138 with 11 bits, and this emits 138 shr 3 = 0x11 and keeps
            // 3 bits.
            while (bitsInBuffer >= 8 && byteIndex < encoded.size) {
                encoded[byteIndex++] = ((bitBuffer shr (bitsInBuffer - 8)) and 0xFF).toByte()
                bitsInBuffer -= 8
            }
        }
        // Leftover bits are left-aligned with zeros to their right; in the "a" example (138 shl 5)
        // and 0xFF = 0x40, giving 11 40 and then 13 zero bytes.
        if (bitsInBuffer > 0 && byteIndex < encoded.size) {
            encoded[byteIndex++] = (((bitBuffer shl (8 - bitsInBuffer)) and 0xFF)).toByte()
        }
        while (byteIndex < 15) {
            encoded[byteIndex++] = 0
        }
        Logger.debug(TAG, "Encoded password (len $passwordLen) into 15 bytes")
        return encoded
    }

    /**
     * 解码密码 - 使用PASSWORD_ALPHABET
     */
    fun decodePassword(data: ByteArray): String {
        // Any other size is logged and yields "", the same result as a zero count.
        if (data.size != 15) {
            Logger.error(TAG, "Password data length must be 15 bytes, got ${data.size}")
            return ""
        }
        val sb = StringBuilder()
        var bitBuffer: Long = 0
        var bitsInBuffer = 0
        var byteIndex = 0
        if (byteIndex < data.size) {
            bitBuffer = (bitBuffer shl 8) or (data[byteIndex++].toLong() and 0xFF)
            bitsInBuffer += 8
        } else {
            Logger.error(TAG, "Password data is too short to read length.")
            return ""
        }
        // The top nibble of the first byte is the count (0x11 gives 1), and its low nibble already
        // holds the start of the first character.
        val length = ((bitBuffer shr (bitsInBuffer - 4)) and 0x0F).toInt()
        bitsInBuffer -= 4
        if (length == 0) return ""
        if (length > 16) {
            Logger.warn(TAG, "Decoded password length $length exceeds max 16. Possible data corruption.")
            return ""
        }
        for (i in 0 until length) {
            // One refill always brings the pending bits to at least 8, so the check below trips
            // only once all 15 bytes are used up.
            if (bitsInBuffer < 7 && byteIndex < data.size) {
                bitBuffer = (bitBuffer shl 8) or (data[byteIndex++].toLong() and 0xFF)
                bitsInBuffer += 8
            }
            if (bitsInBuffer < 7) {
                Logger.error(TAG, "Not enough bits to decode character ${i+1} of password. Data might be truncated or corrupt.")
                break 
            }
            // In the example, reading 0x40 gives 0x1140 with 12 bits, and (0x1140 shr 5) and 0x7F
            // = 10 maps back to 'a'.
            val charIndex = ((bitBuffer shr (bitsInBuffer - 7)) and 0x7F).toInt()
            bitsInBuffer -= 7
            // Indices 95 to 127 fit in 7 bits but fall outside the 95-character alphabet, so they
            // become '?'.
            if (charIndex >= 0 && charIndex < PASSWORD_ALPHABET.length) {
                sb.append(PASSWORD_ALPHABET[charIndex])
            } else {
                Logger.warn(TAG, "Decoded invalid character index $charIndex for password.")
                sb.append('?')
            }
        }
        return sb.toString()
    }

    /**
     * 编码设备名，并填充精确的17字节
     * 设备名可变长（最多22字符），总是输出17字节的固定长度数据。
     * @param deviceName 要编码的设备名 (最多22个字符)
     * @return 17字节的编码数据
     * @throws IllegalArgumentException 如果设备名长度超过22或包含非法字符
     */
    fun encodeDeviceName(deviceName: String): ByteArray {
        // 设备名填充到22个字符
        if (deviceName.length > 22) {
            throw IllegalArgumentException("Device name length cannot exceed 22 characters.")
        }
        // Trailing '_' padding is stripped by decodeDeviceName, so a name's own trailing
        // underscores are removed along with it on the round trip.
        val paddedName = deviceName.padEnd(22, '_')
        
        // Each character becomes its 6-bit alphabet index, and the '_' padding is index 63, all
        // ones.
        val values = IntArray(22) { i ->
            val charIndex = ENCODE_ALPHABET.indexOf(paddedName[i])
            if (charIndex == -1) {
                throw IllegalArgumentException("Device name contains invalid characters: ${paddedName[i]}")
            }
            charIndex
        }
        
        // 最终输出固定为17字节
        val encoded = ByteArray(17)
        // 22 × 6 = 132 bits, which is 16 full bytes plus 4 bits left-aligned in byte 16.
        var bitBuffer: Long = 0
        var bitsInBuffer = 0
        var byteIndex = 0
        
        // For "ab" (indices 10 and 11) the bits 001010 001011 followed by the '_' ones produce 28
        // BF, then FF bytes, and a last byte of F0.
        for (i in 0 until 22) {
            bitBuffer = (bitBuffer shl 6) or values[i].toLong()
            bitsInBuffer += 6
            
            while (bitsInBuffer >= 8 && byteIndex < 17) {
                // No 0xFF mask is needed here because toByte keeps only the low 8 bits.
                encoded[byteIndex++] = (bitBuffer shr (bitsInBuffer - 8)).toByte()
                bitsInBuffer -= 8
            }
        }
        
        if (bitsInBuffer > 0 && byteIndex < 17) {
            encoded[byteIndex] = (bitBuffer shl (8 - bitsInBuffer)).toByte()
        }
        
        return encoded
    }

    /**
     * 解码设备名，重建完整的数据并进行解码
     * @param data 解码得到的17字节原始数据
     * @return 解码后的设备名
     */
    fun decodeDeviceName(data: ByteArray): String {
        // The size must be exactly 17, and anything else throws, whereas decodePassword returns
        // "".
        if (data.size != 17) {
            throw IllegalArgumentException("Device name data length must be 17 bytes.")
        }

        val originalString = StringBuilder(22)
        var bitBuffer: Long = 0
        var bitsInBuffer = 0
        var charsDecoded = 0

        for (byteVal in data) {
            bitBuffer = (bitBuffer shl 8) or (byteVal.toLong() and 0xFF)
            bitsInBuffer += 8

            // 136 input bits give 22 six-bit groups plus 4 bits, and the cap of 22 drops the 4
            // zero bits at the end of byte 16.
            while (bitsInBuffer >= 6 && charsDecoded < 22) {
                bitsInBuffer -= 6
                // The 0x3F mask isolates the current 6-bit group from older bits still held in the
                // Long.
                val charIndex = ((bitBuffer shr bitsInBuffer) and 0x3F).toInt()
                if (charIndex >= 0 && charIndex < ENCODE_ALPHABET.length) {
                    originalString.append(ENCODE_ALPHABET[charIndex])
                } else {
                    originalString.append('?')
                }
                charsDecoded++
            }
        }

        // 移除末尾的填充字符 '_'
        var resultString = originalString.toString()
        if (resultString.endsWith("_")) {
            var endIndex = resultString.length
            // This walks back over every trailing '_', so an all-padding buffer decodes to "" and
            // "ab" plus 20 underscores decodes to "ab".
            while (endIndex > 0 && resultString[endIndex - 1] == '_') {
                endIndex--
            }
            if (endIndex < 22) { // 如果原始长度小于最大长度，说明有填充
                for (i in endIndex until resultString.length) {
                    if (resultString[i] != '_') {
                        // 尾部含非填充字符时按原样返回
                        return resultString
                    }
                }
                // 尾部全部是填充，返回截断后的字符串
                return resultString.substring(0, endIndex)
            }
        }
        return resultString
    }

    /**
     * 构建Service Data数据包 (27字节)
     * @param version 版本号 (0-3)
     * @param flavor 风味标识
     * @param portIndex 端口索引 (0-3)
     * @param serviceFlag 服務標誌 (14位)
     * @param ipAddress IP地址字节数组 (4字节)
     * @param bssidSuffix BSSID后缀字节数组 (3字节)
     * @param deviceNameData 编码后的设备名数据 (17字节)
     * @return 完整的Service Data数据包
     */
    fun buildServiceData(
        version: Int,
        flavor: Int,
        portIndex: Int,
        serviceFlag: Int,
        ipAddress: ByteArray,
        bssidSuffix: ByteArray,
        deviceNameData: ByteArray
    ): ByteArray {
        if (deviceNameData.size != 17) {
            throw IllegalArgumentException("Device name data must be 17 bytes")
        }
        
        val serviceData = ByteBuffer.allocate(27) // 1 + 2 + 4 + 3 + 17 = 27
        serviceData.order(ByteOrder.BIG_ENDIAN)
        
        // Byte 0: Version (2 bits) + Flavor (6 bits)
        val versionFlavorByte = (((version and 0x03) shl 6) or (flavor and 0x3F)).toByte()
        // Out-of-range arguments are masked, not rejected: version 1 with flavor 5 gives 0x45, and
        // version 5 would be stored as 1.
        serviceData.put(versionFlavorByte)
        
        // Bytes 1-2: Port Index (2 bits) + Service Flag (14 bits)
        val portServiceValue = ((portIndex and 0x03) shl 14) or (serviceFlag and 0x3FFF)
        // putShort writes big-endian, so port index 2 with flag 0x123 gives 0x8123 as bytes 81 23,
        // even though toShort makes the value negative.
        serviceData.putShort(portServiceValue.toShort())
        
        // Bytes 3-6: IP Address (4 bytes)
        if (ipAddress.size != 4) {
            throw IllegalArgumentException("IP address must be 4 bytes")
        }
        // The size checks on the IP and BSSID come after earlier writes, but a throw still aborts
        // before any array is returned.
        serviceData.put(ipAddress)
        
        // Bytes 7-9: BSSID Suffix (3 bytes)
        if (bssidSuffix.size != 3) {
            throw IllegalArgumentException("BSSID suffix must be 3 bytes")
        }
        serviceData.put(bssidSuffix)
        
        // Bytes 10-26: Device Name Data (17 bytes)
        serviceData.put(deviceNameData)
        
        return serviceData.array()
    }
    
    /**
     * 解析Service Data数据包
     * @param data 27字节的Service Data
     * @return Map<String, Any> 解析后的各字段
     */
    fun parseServiceData(data: ByteArray): Map<String, Any> {
        if (data.size != 27) {
            throw IllegalArgumentException("Service data length must be 27 bytes, got ${data.size}")
        }
        
        val buffer = ByteBuffer.wrap(data)
        buffer.order(ByteOrder.BIG_ENDIAN)
        
        // 解析各个字段
        val versionFlavorByte = buffer.get()
        // The byte is widened with and 0xFF before shifting because toInt sign-extends, and 0x45
        // yields version 1 and flavor 5.
        val version = ((versionFlavorByte.toInt() and 0xFF) shr 6) and 0x03
        val flavor = versionFlavorByte.toInt() and 0x3F
        
        val portServiceValue = buffer.getShort()
        // The short is widened the same way, so 0x8123 parses back to port index 2 and flag 0x123.
        val portIndex = ((portServiceValue.toInt() and 0xFFFF) shr 14) and 0x03
        val serviceFlag = portServiceValue.toInt() and 0x3FFF
        
        val ipAddressBytes = ByteArray(4)
        buffer.get(ipAddressBytes)
        
        val bssidSuffixBytes = ByteArray(3)
        buffer.get(bssidSuffixBytes)
        
        val deviceNameData = ByteArray(17)
        buffer.get(deviceNameData)
        
        // The raw arrays are left undecoded; deviceName_raw is exactly the 17-byte input
        // decodeDeviceName takes, and the values are typed Any, so callers must cast them.
        val result = mapOf(
            "ble.version" to version,
            "ble.flavor" to flavor,
            "ble.portIndex" to portIndex,
            "ble.serviceFlag" to serviceFlag,
            "ble.ip_raw" to ipAddressBytes,
            "ble.bssidSuffix_raw" to bssidSuffixBytes,
            "ble.deviceName_raw" to deviceNameData
        )
        
        return result
    }
    
    /**
     * 计算8字节压缩UUID
     * 使用高低位异或算法，将128位UUID压缩为8字节
     * @param uuidString UUID字符串（支持带连字符和不带连字符格式）
     * @return 8字节压缩数据
     */
    fun compressUuidTo8Bytes(uuidString: String): ByteArray {
        // A 32-character string without hyphens is regrouped into the 8-4-4-4-12 form
        // UUID.fromString expects, and any other string is passed through unchanged.
        return try {
            // 标准化UUID字符串，确保包含连字符
            val normalizedUuid = if (uuidString.length == 32 && !uuidString.contains("-")) {
                // 32字符无连字符格式 -> 8-4-4-4-12
                val segment1 = uuidString.substring(0, 8)
                val segment2 = uuidString.substring(8, 12)
                val segment3 = uuidString.substring(12, 16)
                val segment4 = uuidString.substring(16, 20)
                val segment5 = uuidString.substring(20, 32)
                "$segment1-$segment2-$segment3-$segment4-$segment5"
            } else {
                uuidString
            }
            
            // 尝试解析为标准UUID
            val uuid = java.util.UUID.fromString(normalizedUuid)
            // 使用高低位异或算法压缩
            val compressedValue = uuid.mostSignificantBits xor uuid.leastSignificantBits
            
            // 转换为8字节数组
            val buffer = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN)
            // XOR of the two 64-bit halves is one-way, so the UUID can't be recovered, and
            // matching works only against a value compressed the same way.
            buffer.putLong(compressedValue)
            buffer.array()
        } catch (e: Exception) {
            Logger.errorThrowable(TAG, "Failed to compress UUID: $uuidString", e)
            // 备用方案：使用字符串哈希
            val hashValue = uuidString.hashCode().toLong()
            val buffer = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN)
            buffer.putLong(hashValue)
            buffer.array()
        }
    }
    
    /**
     * 从8字节压缩UUID数据中提取64位数值
     * @param compressedUuid 8字节压缩数据
     * @return 64位数值
     */
    fun extract8ByteUuidValue(compressedUuid: ByteArray): Long {
        if (compressedUuid.size != 8) {
            throw IllegalArgumentException("Compressed UUID must be 8 bytes")
        }
        
        val buffer = ByteBuffer.wrap(compressedUuid)
        buffer.order(ByteOrder.BIG_ENDIAN)
        // The big-endian read matches the putLong order used in compressUuidTo8Bytes.
        return buffer.long
    }
    
    /**
     * 比较两个压缩UUID是否相同
     * @param uuid1 第一个压缩UUID字节数组
     * @param uuid2 第二个压缩UUID字节数组
     * @return 是否相同
     */
    fun compareCompressedUuids(uuid1: ByteArray, uuid2: ByteArray): Boolean {
        // Arrays of equal content but a length other than 8 still compare false.
        if (uuid1.size != 8 || uuid2.size != 8) {
            return false
        }
        return uuid1.contentEquals(uuid2)
    }
    
    /**
     * 字节数组转十六进制字符串，用于调试
     * @param bytes 8字节数据
     * @return 十六进制字符串
     */
    fun bytes8ToHexString(bytes: ByteArray): String {
        if (bytes.size != 8) {
            Logger.warn(TAG, "Invalid byte array size for UUID conversion: ${bytes.size}, expected: 8")
            return "invalid-uuid"
        }
        // Each byte becomes two lowercase hex digits, so 0x11 and 0xff give "11ff".
        return bytes.joinToString("") { "%02x".format(it) }
    }
    
    /**
     * 十六进制字符串转字节数组
     * @param hexString 十六进制字符串
     * @return 字节数组
     */
    fun hexStringToBytes8(hexString: String): ByteArray {
        if (hexString.length != 16) { // 8字节 = 16个十六进制字符
            Logger.warn(TAG, "Invalid hex string length for UUID conversion: ${hexString.length}, expected: 16")
            // A wrong length or a non-hex pair yields an empty array, which extract8ByteUuidValue
            // rejects with an exception.
            return ByteArray(0)
        }
        
        return try {
            // Each pair parses to 0..255, and toByte wraps values above 127, so "ff" becomes -1.
            hexString.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        } catch (e: NumberFormatException) {
            Logger.errorThrowable(TAG, "Failed to convert hex string to bytes: $hexString", e)
            ByteArray(0)
        }
    }
    
    /**
     * 生成压缩UUID字符串（十六进制）
     * @param uuidString UUID字符串
     * @return 压缩后的十六进制字符串，输入为null时返回空字符串
     */
    fun compressUuid(uuidString: String?): String {
        return if (uuidString != null) {
            // The result is always 16 hex characters, since both paths of compressUuidTo8Bytes
            // return 8 bytes.
            val compressedBytes = compressUuidTo8Bytes(uuidString)
            bytes8ToHexString(compressedBytes)
        } else {
            ""
        }
    }
    
    /**
     * 构建扩展制造商数据
     * 格式：Password(15字节) + CompressedUUID(8字节) = 23字节
     * @param password 当前密码
     * @param receiverUuid 接收者UUID字符串
     * @return 23字节扩展制造商数据
     */
    fun buildExtendedManufacturerData(password: String, receiverUuid: String): ByteArray {
        // Characters outside PASSWORD_ALPHABET make encodePassword throw, and that exception
        // propagates from this builder.
        val passwordData = encodePassword(password)
        
        val compressedUuid = compressUuidTo8Bytes(receiverUuid)
        
        // Bytes 0-14 hold the password block and bytes 15-22 the compressed UUID, the same split
        // parseExtendedManufacturerData reads.
        val result = ByteBuffer.allocate(23)
            .put(passwordData)      // 15字节密码数据
            .put(compressedUuid)    // 8字节压缩UUID
            .array()
        
        // Only the password length and the first 8 UUID characters are logged.
        Logger.debug(TAG, "Built extended manufacturer data: password=${password.length}chars, uuid=${receiverUuid.take(8)}..., total=${result.size}bytes")
        return result
    }
    
    /**
     * 构建扩展制造商数据（使用预压缩的UUID）
     * @param password 当前密码
     * @param compressedUuidBytes 预压缩的8字节UUID数据
     * @return 23字节扩展制造商数据
     */
    fun buildExtendedManufacturerData(password: String, compressedUuidBytes: ByteArray): ByteArray {
        // A wrong-size array falls back to the bare 15-byte password block, which
        // parseExtendedManufacturerData accepts with an empty UUID.
        if (compressedUuidBytes.size != 8) {
            Logger.error(TAG, "Invalid compressed UUID byte array size: ${compressedUuidBytes.size}, expected: 8")
            // 如果压缩UUID数据不正确，回退到15字节的纯密码格式
            return encodePassword(password)
        }
        
        val passwordData = encodePassword(password)
        
        val result = ByteBuffer.allocate(23)
            .put(passwordData)           // 15字节密码数据
            .put(compressedUuidBytes)    // 8字节压缩UUID
            .array()
        
        Logger.debug(TAG, "Built extended manufacturer data: password=${password.length}chars, compressedUuid=${bytes8ToHexString(compressedUuidBytes)}, total=${result.size}bytes")
        return result
    }
    
    /**
     * 判断制造商数据是否为扩展格式
     * @param data 制造商数据
     * @return 是否为扩展格式（23字节）
     */
    fun isExtendedManufacturerData(data: ByteArray): Boolean {
        // This decides by size alone and does not inspect the content.
        return data.size == 23
    }
    
    /**
     * 解析扩展制造商数据
     * @param data 23字节扩展制造商数据
     * @return Pair<String, ByteArray> (password, compressedUuidBytes)
     */
    fun parseExtendedManufacturerData(data: ByteArray): Pair<String, ByteArray> {
        // A 15-byte buffer is read as a password only and paired with an empty array, so callers
        // must check the UUID size; any other length throws.
        if (data.size != 23) {
            // 如果不是23字节，尝试作为纯密码数据解析（兼容模式）
            if (data.size == 15) {
                val password = decodePassword(data)
                return Pair(password, ByteArray(0))
            } else {
                throw IllegalArgumentException("Extended manufacturer data must be 23 bytes, got ${data.size}")
            }
        }
        
        // 前15字节是密码数据
        val passwordData = data.sliceArray(0..14)
        // The inclusive ranges 0..14 and 15..22 take exactly 15 and 8 bytes.
        val password = decodePassword(passwordData)
        
        // 后8字节是压缩UUID
        val compressedUuidBytes = data.sliceArray(15..22)
        
        return Pair(password, compressedUuidBytes)
    }
}
