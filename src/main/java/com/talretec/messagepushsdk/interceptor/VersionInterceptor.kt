/*
 * Intercepts a message unless its version list is null or empty, or one listed version compares
 * equal to the app's current version name.
 */
package com.talretec.messagepushsdk.interceptor

import android.content.Context

import com.talretec.messagepushsdk.Utils
import com.talretec.messagepushsdk.model.PushMessage

class VersionInterceptor(val context: Context) : Interceptor {

    override fun intercept(pushMessage: PushMessage): Boolean {
        return !matchVersion(pushMessage)
    }

    private fun matchVersion(message: PushMessage): Boolean {
        if (message.version.isNullOrEmpty()) {
            return true
        } else {
            val appVersion = Utils.getAppVersionName(context)
            // Matching goes through Utils.compareVersion returning zero, not plain string
            // equality, and the app version is read once per call.
            message.version.forEach { versionName ->
                if (Utils.compareVersion(versionName, appVersion) == 0) {
                    return true
                }
            }
        }
        return false
    }

}
