package com.welrinor.nfclib.bean

/**
 * 大屏 NFC 标签中的连接信息：热点 ssid / 密码，投屏服务的 ip / 端口。ssid 为 "eth" 表示大屏走有线网络。
 */
data class NfcBean(
    val ssid: String = "",
    val password: String = "",
    val apIp: String = "",
    val port: Int = 0
)
