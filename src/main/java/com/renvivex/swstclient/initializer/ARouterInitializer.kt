/*
 * Startup task that initializes ARouter with the Application; CommonInitializer and
 * DataAnalyzerInitializer depend on it, and it runs off the main thread while the main thread
 * waits for it.
 */
package com.renvivex.swstclient.initializer

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rousetime.android_startup.AndroidStartup

class ARouterInitializer : AndroidStartup<Boolean>() {

    private fun initServicesLoader(context: Context) {
        ARouter.init(context as Application)
    }

    override fun create(context: Context): Boolean? {
        initServicesLoader(context)
        return true
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}
