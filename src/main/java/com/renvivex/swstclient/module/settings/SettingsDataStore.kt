package com.renvivex.swstclient.module.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

private const val SETTINGS_DATA_STORE = "settings"

@Volatile
private var settingsDataStore: DataStore<Preferences>? = null

/**
 * The settings module's preferences DataStore (PrivacyUtil's privacy records): one instance per process,
 * in files/datastore/settings.preferences_pb, as `preferencesDataStore(name = "settings")` gives.
 */
val Context.dataStore: DataStore<Preferences>
    get() = settingsDataStore ?: synchronized(SETTINGS_DATA_STORE) {
        settingsDataStore ?: PreferenceDataStoreFactory.create(produceFile = {
            File(applicationContext.filesDir, "datastore/$SETTINGS_DATA_STORE.preferences_pb")
        }).also { settingsDataStore = it }
    }
