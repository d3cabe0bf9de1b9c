/*
 * Startup task that, once ARouterInitializer has finished, configures PinCodeManager for the
 * environment from the app config and initializes DiscoveryManager, on a background thread the
 * main thread does not wait for.
 */
package com.renvivex.swstclient.initializer

import android.content.Context
import com.talretec.libpincode.PinCodeManager
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.renvivex.libdiscovery.DiscoveryManager
import app.AppContext

/**
 * todo 这里将多个初始化的内容放到一起，后续可以分别按功能进行拆分
 */
class CommonInitializer : AndroidStartup<Boolean>() {
    override fun dependencies(): List<Class<out Startup<*>>>? {
        return listOf(ARouterInitializer::class.java)
    }

    override fun create(context: Context): Boolean {
        // The env comes from AppContext, so its config must already be loaded.
        PinCodeManager.setupEnv(AppContext.getInstance().config.getEnv())
        DiscoveryManager.initialize(context)
        // Returns true unconditionally.
        return true
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }
}
