package com.welrinor.nfclib.nfc

import android.content.Intent

/**
 * 读取大屏的 NFC 标签
 */
interface NfcScreenDelegate {
    fun readNfc(intent: Intent, listener: NfcReadListener)

    fun release()
}
