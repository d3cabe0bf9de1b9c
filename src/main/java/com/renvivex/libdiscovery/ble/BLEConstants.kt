/*
 * Holds the fixed values used to read BLE provisioning adverts: the manufacturer ID, expected
 * payload lengths, bit widths of packed fields, character tables for packed device names and
 * passwords, the network-type bit field, and the string keys under which decoded fields are
 * stored.
 */
package com.renvivex.libdiscovery.ble

import android.os.ParcelUuid

/**
 * BLE 配网核心常量配置
 */
object BLEConstants {
    // Manufacturer ID
    const val MANUFACTURER_ID = 0xBD7D

    // Length constants
    const val EXPECTED_ADV_SERVICE_DATA_LENGTH = 27
    const val EXTENDED_MANUFACTURER_DATA_LENGTH = 23
    const val MAX_DEVICE_NAME_LENGTH = 22
    const val MAX_PASSWORD_LENGTH = 16

    // BLE Device Info 解析字段名称
    const val TXT_KEY_BLE_VERSION = "ble.version"
    /**
     * Keys for the map of decoded BLE fields; each _raw key sits beside the plain key for the same
     * field.
     */
    const val TXT_KEY_BLE_PORT_INDEX = "ble.portIndex"
    const val TXT_KEY_BLE_FLAVOR = "ble.flavor"
    const val TXT_KEY_BLE_SERVICE_FLAG = "ble.serviceFlag"
    const val TXT_KEY_BLE_RECEIVER_UUID = "ble.receiverUuid"
    const val TXT_KEY_BLE_RECEIVER_UUID_FULL = "ble.receiverUuidFull"
    const val TXT_KEY_BLE_UUID = "ble.uuid"
    const val TXT_KEY_BLE_DEVICE_NAME = "ble.deviceName"
    const val TXT_KEY_BLE_DEVICE_NAME_RAW = "ble.deviceName_raw"
    const val TXT_KEY_BLE_IP = "ble.ip"
    const val TXT_KEY_BLE_IP_RAW = "ble.ip_raw"
    const val TXT_KEY_BLE_RSSI = "ble.rssi"
    const val TXT_KEY_BLE_MAC_ADDRESS = "ble.macAddress"
    const val TXT_KEY_BLE_PASSWORD = "ble.password"
    const val TXT_KEY_BLE_BSSID_SUFFIX = "ble.bssidSuffix"
    const val TXT_KEY_BLE_BSSID_SUFFIX_RAW = "ble.bssidSuffix_raw"
    const val TXT_KEY_BLE_NET_TYPE = "ble.netType"
    const val TXT_KEY_BLE_MANUFACTURER_ID = "ble.manufacturerId"

    // Bit widths
    const val BLE_PACKET_VERSION_BITS = 2
    /**
     * Together with the version bits, the four header fields total 2 + 2 + 6 + 14 = 24 bits.
     */
    const val BLE_PACKET_PORT_INDEX_BITS = 2
    const val BLE_PACKET_FLAVOR_BITS = 6
    const val BLE_PACKET_SERVICE_FLAG_BITS = 14
    const val RECEIVER_UUID_BYTE_LENGTH = 8

    // Character encoding constants
    const val BITS_PER_DEVICE_NAME_CHAR = 6
    /**
     * A full 22-character name at 6 bits per character needs 132 bits, which rounds up to 17
     * bytes.
     */
    const val DEVICE_NAME_ENCODED_BYTE_LENGTH = 17
    /**
     * Holds exactly 64 characters, so every 6-bit value selects one character.
     */
    const val DEVICE_NAME_CHARSET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_"

    const val BITS_PER_PASSWORD_CHAR = 7
    /**
     * A full 16-character password at 7 bits each needs 112 bits, which fits in these 15 bytes.
     */
    const val PASSWORD_ENCODED_BYTE_LENGTH = 15
    /**
     * Holds 95 characters, so each one is reachable by a 7-bit index.
     */
    const val PASSWORD_CHARSET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_ ~\\`!@#\$%^&*(){[]}/|;:'\",.<>?=+"

    // Other constants
    const val NET_TYPE_MASK = 0x3800
    /**
     * The mask covers bits 11 to 13, so shifting right by 11 gives a value from 0 to 7, matching
     * the NET_TYPE constants below.
     */
    const val NET_TYPE_SHIFT = 11

    // net type constants
    const val NET_TYPE_NONE = 0
    /**
     * Values 1 to 6 cover each single network and each pair of networks, and 7 combines all three.
     */
    const val NET_TYPE_WIFI_ONLY = 1
    const val NET_TYPE_ETHERNET_ONLY = 2
    const val NET_TYPE_HOTSPOT_ONLY = 3
    const val NET_TYPE_ETHERNET_WIFI = 4
    const val NET_TYPE_ETHERNET_HOTSPOT = 5
    const val NET_TYPE_WIFI_HOTSPOT = 6
    const val NET_TYPE_ALL = 7
    
    /**
     * The 16-bit value 0x7385 placed on the Bluetooth base UUID.
     */
    val DEFAULT_SERVICE_UUID: ParcelUuid = ParcelUuid.fromString("00007385-0000-1000-8000-00805F9B34FB")
    
    // 命令端口列表
    val COMMAND_PORT_ARRAY = intArrayOf(7385, 29736, 2067, 39458)
}
