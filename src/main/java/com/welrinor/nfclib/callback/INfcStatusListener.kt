package com.welrinor.nfclib.callback

/**
 * NFC 开关状态变化
 */
interface INfcStatusListener {
    fun onNfcStatus(enable: Boolean)
}
