/*
 * Keeps a running privacy log as one string in the app's preferences DataStore, one record per
 * line under a single key. Each method launches its own GlobalScope coroutine and returns at once,
 * so a read started right after an append is not ordered after it. Failures are printed and
 * dropped.
 */
package com.renvivex.swstclient.module.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.renvivex.log.loglib.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PrivacyUtil {

    companion object {
        private const val PRIVACY_RECORD_KEY = "privacy_record"

        fun appendRecord(context: Context, record: PrivacyRecord) {
            GlobalScope.launch {
                try {
                    val privacyKey = stringPreferencesKey(PRIVACY_RECORD_KEY)
                    context.dataStore.edit { settings ->
                        val oldRecord = settings[privacyKey]
                        // A missing or empty value takes the record alone, with no leading
                        // newline; otherwise records join with "\n", so "A" then B gives "A\nB".
                        if (oldRecord.isNullOrEmpty()) {
                            settings[privacyKey] = record.toString()
                        } else {
                            settings[privacyKey] = "$oldRecord\n$record"
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun getRecord(context: Context, result: (String?) -> Unit) {
            GlobalScope.launch {
                try {
                    val privacyKey = stringPreferencesKey(PRIVACY_RECORD_KEY)
                    // The callback runs inside the edit block on a background thread and gets null
                    // if nothing was ever appended.
                    context.dataStore.edit { settings ->
                        result(settings[privacyKey])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun logRecord(context: Context) {
            GlobalScope.launch {
                try {
                    val privacyKey = stringPreferencesKey(PRIVACY_RECORD_KEY)
                    // Reads through edit without changing any value and logs the whole joined
                    // string.
                    context.dataStore.edit { settings ->
                        Logger.debug(
                            "PrivacyUtil",
                            "find all record: ${settings[privacyKey]}"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
