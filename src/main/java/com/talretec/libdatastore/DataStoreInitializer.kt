/*
 * An androidx.startup initializer with no dependencies: it sets up the Logger, then gives the
 * context to LocalDataManager and returns that singleton as its result.
 */
package com.talretec.libdatastore

import android.content.Context
import androidx.startup.Initializer
import com.renvivex.log.loglib.Logger

class DataStoreInitializer : Initializer<LocalDataManager> {
    override fun dependencies(): MutableList<Class<out Initializer<*>>> = ArrayList()

    override fun create(context: Context): LocalDataManager {
        Logger.init(context, true, 7)
        return LocalDataManager.apply {
            initialize(context)
        }
    }
}
