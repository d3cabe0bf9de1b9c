/*
 * Stores and reads app key-value data in one private SharedPreferences file, implementing
 * IDataWorker on it. The file is opened lazily through the preference property, which every read
 * and write shares. Writes go through the local edit helper, which applies them in the background
 * except in remove, which commits. migrate copies chosen entries from another preference file into
 * this one and can delete them there.
 */
package com.talretec.libdatastore

import android.content.Context
import android.content.SharedPreferences

/**
 * Same as androidx.core.content.edit of core-ktx: the build puts core-ktx's classes on the classpath without its
 * Kotlin module file, so Kotlin cannot see that top-level function.
 */
private inline fun SharedPreferences.edit(commit: Boolean = false, action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    action(editor)
    // commit writes before returning; apply returns at once and writes in the background.
    if (commit) editor.commit() else editor.apply()
}

class PreferenceDataWorker(private val context: Context) : IDataWorker {

    companion object {
        private const val TAG = "PreferenceDataWorker"
        private const val PREFERENCE_NAME = "app_data_center"
    }

    /**
     * Opened on first use, so the file is not touched until a read or write happens.
     */
    private val preference: SharedPreferences by lazy { context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE) }

    private fun <T> writeInner(key: String, value: T) {
        // Values of other types, such as Double or sets, are not stored.
        when (value) {
            is String -> preference.edit { putString(key, value) }
            is Int -> preference.edit { putInt(key, value) }
            is Boolean -> preference.edit { putBoolean(key, value) }
            is Float -> preference.edit { putFloat(key, value) }
            is Long -> preference.edit { putLong(key, value) }
        }
    }

    override fun clearAll() {
        // Clears only this worker's file, not any file migrate read from.
        preference.edit { clear() }
    }

    override fun migrate(fileName: String, filter: (String) -> Boolean, removeSource: Boolean) {
        val otherPreference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

        // Keeps entries whose key passes the filter; with filter { it.startsWith("user_") },
        // user_id is copied and token is skipped.
        otherPreference.all.filter { (key) ->
            filter(key)
        }.let { data ->
            for ((key, value) in data) {
                // Set values keep only their String elements, as putStringSet accepts only
                // strings.
                when (value) {
                    is String -> preference.edit { putString(key, value) }
                    is Int -> preference.edit { putInt(key, value) }
                    is Boolean -> preference.edit { putBoolean(key, value) }
                    is Float -> preference.edit { putFloat(key, value) }
                    is Long -> preference.edit { putLong(key, value) }
                    is Set<*> -> preference.edit { putStringSet(key, value.filterIsInstance<String>().toSet()) }
                }

                // Runs per copied key, so the source loses only keys that passed the filter.
                if (removeSource) {
                    otherPreference.edit().remove(key).apply()
                }
            }
        }
    }

    override fun readBoolean(key: String, defValue: Boolean): Boolean {
        return preference.getBoolean(key, defValue)
    }

    override fun readFloat(key: String, defValue: Float): Float {
        return preference.getFloat(key, defValue)
    }

    override fun readInt(key: String, defValue: Int): Int {
        return preference.getInt(key, defValue)
    }

    override fun readLong(key: String, defValue: Long): Long {
        return preference.getLong(key, defValue)
    }

    override fun readString(key: String, defValue: String): String {
        // getString is nullable in Kotlin, so a null result also yields the default.
        return preference.getString(key, defValue) ?: defValue
    }

    override fun remove(key: String) {
        // Committed synchronously, so the key is gone when this returns.
        preference.edit(commit = true) {
            remove(key)
        }
    }

    override fun write(key: String, value: Any) {
        // Any other value type is dropped without error.
        when (value) {
            is String -> preference.edit { putString(key, value) }
            is Int -> preference.edit { putInt(key, value) }
            is Boolean -> preference.edit { putBoolean(key, value) }
            is Float -> preference.edit { putFloat(key, value) }
            is Long -> preference.edit { putLong(key, value) }
        }
    }
}
