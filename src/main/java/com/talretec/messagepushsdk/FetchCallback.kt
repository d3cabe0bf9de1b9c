package com.talretec.messagepushsdk

import com.talretec.messagepushsdk.model.PushMessage

/**
 * 拉取消息的结果；[update] 表示拉到了新的配置
 */
interface FetchCallback {
    fun onMessageFetch(msgList: List<PushMessage>, update: Boolean)
}
