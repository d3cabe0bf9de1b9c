/*
 * Turns the config JSON into messages with Gson. It returns an empty list instead of null when
 * parsing throws, when count is not positive, or when messages is null.
 */
package com.talretec.messagepushsdk

import android.util.Log

import com.talretec.messagepushsdk.model.PushMessage
import com.talretec.messagepushsdk.model.PushMessageList
import com.google.gson.Gson

class MessageParser {

  companion object {
    private const val TAG = "MessageParser"
  }

  private val gson = Gson()

  fun parseMessage(json: String): List<PushMessage> {
    try {
      val list = gson.fromJson(json, PushMessageList::class.java) as PushMessageList
      if (list.count > 0 && list.messages != null) {
        return list.messages
      }
    } catch (e: Exception) {
      Log.w(TAG, "Parse message error: ${e.message}")
    }
    return listOf()
  }
}
