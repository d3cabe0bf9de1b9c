package com.welrinor.nfclib.status

/**
 * 读取 NFC 标签失败的原因
 */
enum class NfcErrorCode {
    /** 设备不支持 NFC */
    NOT_SUPPORT,

    /** 不是 NFC 标签的 Intent */
    NOT_NFC_INTENT,

    /** 标签中没有 NDEF 消息 */
    NO_NDEF_MESSAGE,

    /** 标签内容不是大屏的连接信息 */
    PARSE_ERROR
}
