package com.welrinor.nfclib.nfc

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.welrinor.nfclib.callback.INfcStatusListener
import com.welrinor.nfclib.ndef.NdefDelegate

/**
 * NFC 能力：前台分发、开关状态、NDEF 读取
 */
interface NfcFacade {
    fun getNdefDelegate(): NdefDelegate

    fun disableForegroundDispatch(activity: Activity)

    fun enableForegroundDispatch(activity: Activity)

    fun isEnable(): Boolean

    fun isIntentSupportNfc(intent: Intent): Boolean

    fun isSupportNfc(): Boolean

    fun makeActivityEnableForeground(context: Context)

    fun registerNfcStatusListener(listener: INfcStatusListener)

    fun unRegisterNfcStatusListener(listener: INfcStatusListener)

    fun release()
}
