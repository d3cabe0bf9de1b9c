/*
 * Startup task that initializes NetworkStateManager after LogInitializer, on the main thread,
 * which waits for it; the result is the manager's own initialized flag rather than a fixed true.
 */
package com.renvivex.swstclient.initializer

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.renvivex.swstclient.module.base.network.NetworkStateManager

class NetworkStateInitializer : AndroidStartup<Boolean>() {

    override fun dependencies(): List<Class<out Startup<*>>>? {
        return listOf(LogInitializer::class.java)
    }

    override fun create(context: Context): Boolean {
        NetworkStateManager.initialize(context)
        return NetworkStateManager.isInitialized()
    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}
