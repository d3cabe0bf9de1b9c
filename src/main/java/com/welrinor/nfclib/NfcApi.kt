/*
 * Keeps process-wide NFC helpers in a singleton. inject stores the application context and builds
 * and initialises the screen helper at once. The NDEF facade is built lazily on the first
 * getNedfNfc call. Both getters throw until inject has received a non-null context, and release
 * forwards to whichever helpers exist.
 */
package com.welrinor.nfclib

import android.annotation.SuppressLint
import android.content.Context
import com.welrinor.nfclib.impl.AbsNfcDelegate
import com.welrinor.nfclib.impl.ScreenNdefImpl
import com.welrinor.nfclib.nfc.NfcFacade
import com.welrinor.nfclib.nfc.NfcScreenDelegate

@SuppressLint("StaticFieldLeak")
object NfcApi {

    private var ndefNfc: NfcFacade? = null

    private var screenNfc: ScreenNdefImpl? = null

    private var context: Context? = null

    @JvmStatic
    fun inject(context: Context?) {
        // A null context is ignored, so any earlier state stays as it was.
        context?.let {
            this.context = it.applicationContext
            screenNfc = ScreenNdefImpl()
            screenNfc?.init(it.applicationContext)
        }
    }

    @JvmStatic
    fun getNedfNfc(): NfcFacade {
        if (context == null) {
            throw RuntimeException("context is null,you need to use inject(context) method")
        }
        // The Elvis operator keeps the first instance, so later calls share its receiver
        // registration and executor.
        ndefNfc = ndefNfc ?: AbsNfcDelegate().init(context!!)
        return ndefNfc!!
    }

    @JvmStatic
    fun getScreenNfc(): NfcScreenDelegate {
        if (context == null) {
            throw RuntimeException("context is null,you need to use inject(context) method")
        }
        return screenNfc!!
    }

    @JvmStatic
    fun release() {
        ndefNfc?.release()
        screenNfc?.release()
    }

}
