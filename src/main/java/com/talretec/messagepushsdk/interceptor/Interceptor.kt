package com.talretec.messagepushsdk.interceptor

import com.talretec.messagepushsdk.model.PushMessage

/**
 * 返回 true 时拦截该消息，不展示
 */
interface Interceptor {
    fun intercept(pushMessage: PushMessage): Boolean
}
