/*
 * Startup task that, after ARouterInitializer, migrates local data for "key_share" and then
 * applies the user-experience setting: Friday is initialized only when it is on, and Firebase
 * collection is switched on in that case. It runs on a background thread without blocking the main
 * thread.
 */
package com.renvivex.swstclient.initializer

import android.content.Context
import com.talretec.libdatastore.LocalDataManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.renvivex.swstclient.module.base.util.FridayUtil
import com.renvivex.swstclient.module.settings.UserExperienceUtil
import app.AppContext

class DataAnalyzerInitializer : AndroidStartup<Boolean>() {

    private fun setupFirebase() {
        if (UserExperienceUtil.isUepOn()) {
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).setAnalyticsCollectionEnabled(true)
        }
    }

    private fun setupFriday(context: Context) {
        if (UserExperienceUtil.isUepOn()) {
            FridayUtil.init(context.applicationContext)
        }
        // Called either way, so Friday is explicitly disabled when UEP is off.
        FridayUtil.setEnable(UserExperienceUtil.isUepOn())
    }

    override fun dependencies(): MutableList<Class<out Startup<*>>>? {
        return arrayListOf(ARouterInitializer::class.java)
    }

    override fun create(context: Context): Boolean {
        //本地数据统一迁移
        LocalDataManager.migrate("key_share")
        setupFriday(context)
        setupFirebase()
        // Reflects Friday's state, not whether Firebase was enabled.
        return FridayUtil.isInitialized()
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }
}
