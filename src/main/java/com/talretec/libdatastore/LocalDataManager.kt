/*
 * A process-wide store that writes every value to SharedPreferences and, once a worker is
 * injected, to that worker as well. Reads ask the injected worker first and fall back to
 * preferences. remove, clearAll and migrate go to both workers. initialize must run before any
 * other call: the lazy preference worker reads the lateinit mContext, which throws
 * UninitializedPropertyAccessException until it is set.
 */
package com.talretec.libdatastore

import android.annotation.SuppressLint
import android.content.Context

/**
 * The object keeps a Context in a static field for the life of the process, so the lint check is
 * suppressed.
 */
@SuppressLint("StaticFieldLeak")
object LocalDataManager : IDataWorker {

    private lateinit var mContext: Context

    /**
     * Stays null until injectDataWorker is called; while it is null, every operation goes to
     * preferences alone.
     */
    private var mInjectDataWorker: IDataWorker? = null

    /**
     * Created on first use, so it sees whatever context initialize stored.
     */
    private val preferenceDataWorker by lazy { PreferenceDataWorker(mContext) }

    override fun clearAll() {
        mInjectDataWorker?.clearAll()
        preferenceDataWorker.clearAll()
    }

    internal fun initialize(context: Context) {
        mContext = context
    }

    /**
     * 注入扩展worker。当需要fallback到其他worker的时候，调用这个方法，注入指定的worker
     */
    fun injectDataWorker(injectDataWorker: IDataWorker) {
        // A later injection replaces the earlier worker; the two are not chained.
        mInjectDataWorker = injectDataWorker
    }

    override fun migrate(fileName: String, filter: (String) -> Boolean, removeSource: Boolean) {
        mInjectDataWorker?.migrate(fileName, filter, removeSource)
        preferenceDataWorker.migrate(fileName, filter, removeSource)
    }

    override fun readBoolean(key: String, defValue: Boolean): Boolean {
        // A result equal to defValue can't be told apart from a missing key, so preferences decide
        // then. For example, with defValue 0, an injected value of 5 is returned, but an injected
        // 0 returns the preference value. With no worker injected, preferences are always used.
        val tempValue = mInjectDataWorker?.readBoolean(key, defValue) ?: defValue
        return if (tempValue == defValue) {
            preferenceDataWorker.readBoolean(key, defValue)
        } else {
            tempValue
        }
    }

    override fun readFloat(key: String, defValue: Float): Float {
        val tempValue = mInjectDataWorker?.readFloat(key, defValue) ?: defValue
        return if (tempValue == defValue) {
            preferenceDataWorker.readFloat(key, defValue)
        } else {
            tempValue
        }
    }

    override fun readInt(key: String, defValue: Int): Int {
        val tempValue = mInjectDataWorker?.readInt(key, defValue) ?: defValue
        return if (tempValue == defValue) {
            preferenceDataWorker.readInt(key, defValue)
        } else {
            tempValue
        }
    }

    override fun readLong(key: String, defValue: Long): Long {
        val tempValue = mInjectDataWorker?.readLong(key, defValue) ?: defValue
        return if (tempValue == defValue) {
            preferenceDataWorker.readLong(key, defValue)
        } else {
            tempValue
        }
    }

    override fun readString(key: String, defValue: String): String {
        val tempValue = mInjectDataWorker?.readString(key, defValue) ?: defValue
        return if (tempValue == defValue) {
            preferenceDataWorker.readString(key, defValue)
        } else {
            tempValue
        }
    }

    override fun remove(key: String) {
        mInjectDataWorker?.remove(key)
        preferenceDataWorker.remove(key)
    }

    override fun write(key: String, value: Any) {
        // Preferences are written first, then the injected worker, so both workers hold the value.
        preferenceDataWorker.write(key, value)
        mInjectDataWorker?.write(key, value)
    }
}
