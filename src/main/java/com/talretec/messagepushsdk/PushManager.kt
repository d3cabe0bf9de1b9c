/*
 * Base class that fetches messages and decides which to show as dialogs. Messages are walked in
 * reversed order. Each one needs content for the device locale, no interceptor objection and
 * remaining stored quota before a dialog is shown. The dialog comes from the subclass's
 * createMessageDialog and is shown directly or passed to a DialogShowListener. Subclasses also
 * supply showPage, which executeAction uses for in-app promotion actions.
 */
package com.talretec.messagepushsdk

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.util.SparseBooleanArray

import com.talretec.libdatastore.LocalDataManager
import com.talretec.messagepushsdk.interceptor.Interceptor
import com.talretec.messagepushsdk.interceptor.VersionInterceptor
import com.talretec.messagepushsdk.model.PushMessage

import java.util.Collections

abstract class PushManager(protected val context: Context,
                           isServer: Boolean,
                           isDebug: Boolean) {
  interface DialogShowListener {
    fun onShow(dialog: Dialog)
  }

  companion object {
    private const val TAG = "PushManager"
    /**
     * Stored counts are keyed by position in the reversed list, so index 0 is the last message of
     * the fetched list.
     */
    private const val REPEAT_COUNT_DATA_KEY = "message_repeat_count_"
    /**
     * A stored -1 means the quota for that index has not been started.
     */
    private const val REPEAT_COUNT_DEFAULT = -1
  }

  private val pushService = FirebasePushService(isServer, isDebug)
  @Suppress("DEPRECATION")
  private val locale = context.resources.configuration.locale
  private val interceptors = mutableListOf<Interceptor>()
  /**
   * Records which indices were shown. It lives only in memory, so a new PushManager instance can
   * show them again, still subject to stored counts.
   */
  private val showRecord = SparseBooleanArray()

  init {
    // VersionInterceptor always runs first, and addInterceptor appends after it.
    interceptors.add(VersionInterceptor(context))
  }

  /**
   * Update the stored repeat count for a specify [PushMessage] to limit its show times.
   *
   * Return whether [PushMessage] has remaining quota.
   */
  private fun remainRepeatCount(index: Int, message: PushMessage): Boolean {
    if (message.repeatCount == 0) {
      // No more
      return false
    }
    if (message.repeatCount < 0) {
      // Always repeat
      return true
    }
    // With repeatCount 3 and nothing stored, the first call writes 2 and returns true. Later calls
    // write 1, then 0, and the fourth call finds 0 and returns false, so the message shows three
    // times.
    val key = REPEAT_COUNT_DATA_KEY + index
    val remainCount =
      LocalDataManager.readInt(key, REPEAT_COUNT_DEFAULT)
    Log.d(TAG, "remainRepeatCount: $key, remainCount: $remainCount")
    // A stored 0, or any negative other than -1, falls through and returns false.
    when {
      remainCount > 0 -> {
        // Repeat by set remind count
        LocalDataManager.write(key,
          remainCount - 1)
        return true
      }

      remainCount == REPEAT_COUNT_DEFAULT -> {
        // A new count, reset value as repeat count value
        LocalDataManager.write(key,
          message.repeatCount - 1)
        return true
      }
    }
    // No repeat any more
    return false
  }


  /**
   * If there are any [Interceptor] which intercept [PushMessage], show nothing at this time.
   */
  private fun shouldIntercept(message: PushMessage): Boolean {
    // The check stops at the first interceptor that returns true.
    interceptors.forEach { interceptor ->
      if (interceptor.intercept(message)) {
        Log.w(TAG,
          "Intercept message with: $interceptor, don't show\n" +
              "Message:$message")
        return true
      }
    }
    return false
  }

  fun addInterceptor(interceptor: Interceptor) {
    interceptors.add(interceptor)
  }

  protected fun executeAction(action: PushMessage.Action?) {
    // A null action has a null type, so it reaches else and is only logged.
    when (action?.actionType) {
      3 -> {
        // Jump to a website
        Utils.showWebsite(context, action.actionPayload)
      }
      1 -> {
        // In App Promotion
        showPage(action.actionPayload)
      }
      2 -> {
        // Jump to App Store
        Utils.showStore(context)
      }
      else -> {
        Log.e(TAG, "Can't execute action with:${action?.actionType}")
      }
    }
  }

  abstract fun showPage(payload: String?)

  @JvmOverloads
  fun fetchMessage(listener: DialogShowListener? = null) {
    pushService.fetch(object : FetchCallback {
      override fun onMessageFetch(msgList: List<PushMessage>, update: Boolean) {
        Log.d(TAG, "onMessageFetch update:$update msgList:$msgList")
        // This also happens when parsing failed, since the parser returns an empty list.
        if (msgList.isEmpty()) {
          Log.d(TAG, "Don't contains any incoming message")
          return
        }
        // Reverse the messages for showing
        val reverseMsgList = msgList.toMutableList()
        Collections.reverse(reverseMsgList)
        reverseMsgList.forEachIndexed { index, message ->
          if (update) {
            // Reset repeat count
            val key = REPEAT_COUNT_DATA_KEY + index
            LocalDataManager.write(key,
              REPEAT_COUNT_DEFAULT)
            showRecord.clear()
          }
          // A skipped index does not consume any repeat quota.
          if (showRecord.size() > 0 && showRecord[index]) {
            Log.w(TAG, "Already show with index: $index")
          } else {
            val content = Utils.getContentByLocale(
              locale,
              message.contents)
            if (content == null) {
              Log.e(TAG,
                "Can't get message content with locale: $locale")
            } else if (!shouldIntercept(message) &&
              remainRepeatCount(index, message)
            ) {
              val dialog = createMessageDialog(content,
                message)
              // With a listener, showing the dialog is left to the listener.
              if (listener == null) {
                dialog.show()
              } else {
                listener.onShow(dialog)
              }
              // An index is recorded only after a dialog was actually created for it.
              showRecord.put(index, true)
            }
          }
        }
      }
    })
  }

  abstract fun createMessageDialog(content: PushMessage.Content,
                                   message: PushMessage): Dialog
}
