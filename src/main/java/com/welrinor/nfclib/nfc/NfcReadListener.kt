package com.welrinor.nfclib.nfc

import com.welrinor.nfclib.bean.NfcBean
import com.welrinor.nfclib.status.NfcErrorCode

/**
 * 读取大屏 NFC 标签的结果（主线程回调）
 */
interface NfcReadListener {
    fun onFail(code: NfcErrorCode?, msg: String?)

    fun onSuccess(bean: NfcBean?)
}
