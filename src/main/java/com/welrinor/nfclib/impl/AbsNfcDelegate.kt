/*
 * Wraps the device's default NFC adapter for foreground dispatch and adapter-state notifications.
 * init must run first: it stores the context, looks up the adapter, creates the NDEF delegate and
 * registers a receiver for adapter state changes. That receiver passes each change to the
 * registered listeners as a boolean. enableForegroundDispatch does nothing until
 * makeActivityEnableForeground has built the pending intent. release unregisters the receiver and
 * shuts the executor down.
 */
package com.welrinor.nfclib.impl

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.welrinor.nfclib.callback.INfcStatusListener
import java.util.concurrent.Executors
import com.welrinor.nfclib.nfc.NfcFacade
import com.welrinor.nfclib.ndef.NdefDelegate

open class AbsNfcDelegate : NfcFacade {

    protected lateinit var context: Context
    /**
     * lateinit, so getNdefDelegate throws if called before init.
     */
    private lateinit var ndefDelegate: NdefDelegate
    /**
     * Null when the device has no NFC adapter; isSupportNfc only checks this, and every adapter
     * call is skipped in that case.
     */
    private var nfcAdapter: NfcAdapter? = null
    private var mPendingIntent: PendingIntent? = null
    private var nfcStatusReceiver: StatusReceiver? = null
    private val mNfcStatusListener = mutableListOf<INfcStatusListener>()
    protected var executor = Executors.newFixedThreadPool(2)
    protected val handle = Handler(Looper.getMainLooper())

    override fun getNdefDelegate(): NdefDelegate = ndefDelegate

    override fun disableForegroundDispatch(activity: Activity) {
        if (isSupportNfc()) {
            nfcAdapter?.disableForegroundDispatch(activity)
        }
    }

    override fun enableForegroundDispatch(activity: Activity) {
        if (mPendingIntent == null) return
        if (isSupportNfc()) {
            // Null filters and tech lists route every discovered tag to this activity.
            nfcAdapter?.enableForegroundDispatch(activity, mPendingIntent, null, null)
        }
    }

    internal fun init(context: Context): AbsNfcDelegate {
        this.context = context
        nfcAdapter = NfcAdapter.getDefaultAdapter(context)
        ndefDelegate = NdefDelegate()
        //注册广播接受器
        val intentFilter = IntentFilter()
        intentFilter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
        nfcStatusReceiver = StatusReceiver()
        context.registerReceiver(nfcStatusReceiver, intentFilter)
        return this
    }

    override fun isEnable() = nfcAdapter?.isEnabled ?: false

    override fun isIntentSupportNfc(intent: Intent): Boolean {
        val action = intent.action
        return NfcAdapter.ACTION_TAG_DISCOVERED == action || NfcAdapter.ACTION_NDEF_DISCOVERED == action
    }

    override fun isSupportNfc(): Boolean {
        return nfcAdapter != null
    }

    private inner class StatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A missing extra yields -1, which is not STATE_ON and is reported as disabled;
            // transitional states such as turning on also report false.
            val state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, -1)
            //nfc开启了
            mNfcStatusListener.forEach {
                it.onNfcStatus(state == NfcAdapter.STATE_ON)
            }
        }
    }

    override fun makeActivityEnableForeground(context: Context) {
        if (isSupportNfc()) {
            val flags = if (Build.VERSION.SDK_INT >= 31) 33554432 else 0
            // Targets the context's own class with SINGLE_TOP, so an activity already on top
            // receives the tag instead of a new copy being stacked.
            mPendingIntent = PendingIntent.getActivity(
                context,
                0, Intent(context, context.javaClass)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags
            )
        }
    }

    override fun registerNfcStatusListener(listener: INfcStatusListener) {
        if (listener !in mNfcStatusListener) {
            mNfcStatusListener += listener
        }
    }

    override fun release() {
        // Unregistering a receiver that is not registered throws, for example on a second release;
        // the error is only logged so the executor still shuts down.
        try {
            nfcStatusReceiver?.let {
                context.unregisterReceiver(it)
            }
        } catch (e: Exception) {
            Log.e("AbsNfcDelegate", "unregisterReceiver fail: $e")
        }
        executor.shutdown()

    }

    override fun unRegisterNfcStatusListener(listener: INfcStatusListener) {
        mNfcStatusListener.remove(listener)
    }
}
