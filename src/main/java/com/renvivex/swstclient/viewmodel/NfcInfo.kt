package com.renvivex.swstclient.viewmodel

/** What the NFC guide dialog shows: the hotspot to join (name and password), or the Ethernet guide. */
data class NfcInfo(val show: Boolean, val ssid: String? = null, val password: String? = null, val isEthernet: Boolean = false)
