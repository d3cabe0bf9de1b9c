/*
 * Filters push messages by platform, checking whether the message's platform list contains the
 * name given at construction.
 */
package com.talretec.messagepushsdk.interceptor

import com.talretec.messagepushsdk.model.PushMessage

/**
 * Intercepts messages that target platforms other than [platform].
 */
class PlatformInterceptor(private var platform: String) : Interceptor {

    override fun intercept(pushMessage: PushMessage): Boolean {
        // Messages listing no platforms are never intercepted.
        if (pushMessage.platform.isNullOrEmpty()) {
            return false
        } else {
            return !pushMessage.platform.contains(platform)
        }
    }

    override fun toString(): String {
        return "PlatformInterceptor: $platform"
    }
}
