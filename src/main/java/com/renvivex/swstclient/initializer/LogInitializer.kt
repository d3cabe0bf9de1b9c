/*
 * Startup task that initializes Logger with the application context on a background thread, not
 * awaited by the main thread, and reports whether console logging is enabled.
 */
package com.renvivex.swstclient.initializer

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.renvivex.log.loglib.Logger

class LogInitializer : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        Logger.init(context.applicationContext, false, 7)
        return Logger.isConsoleEnabled()
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }
}
