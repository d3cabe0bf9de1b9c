package com.talretec.messagepushsdk

/**
 * 推送消息的来源
 */
interface PushService {
    fun fetch(callback: FetchCallback)
}
