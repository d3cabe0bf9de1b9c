/*
 * Reads the push-message JSON from Firebase Remote Config and hands the parsed list to a
 * FetchCallback. The constructor flags pick one of four config keys and set the minimum fetch
 * interval. Init sets a 30-second timeout and loads the defaults resource, so a value exists
 * before any fetch succeeds. Each fetch calls fetchAndActivate and always invokes the callback,
 * even when the fetch fails.
 */
package com.talretec.messagepushsdk

import android.util.Log

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler

class FirebasePushService(private val isServer: Boolean,
                          private val isDebug: Boolean) : PushService {
  companion object {
    private const val TAG = "FirebasePushService"

    private const val FETCH_KEY_CLIENT = "push_message_client"
    private const val FETCH_KEY_CLIENT_DEBUG = "push_message_client_debug"
    private const val FETCH_KEY_SERVER = "push_message_server"
    private const val FETCH_KEY_SERVER_DEBUG = "push_message_server_debug"
    private const val FETCH_TIMEOUT = 30L
    /**
     * Release builds use the library's default minimum interval, while debug builds use 0 so that
     * every fetch reaches the backend.
     */
    private val FETCH_INTERVAL = ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS
    private const val FETCH_INTERVAL_DEBUG = 0L
  }

  private val remoteConfig = Firebase.remoteConfig
  private val messageParser = MessageParser()
  /**
   * The key is fixed at construction, so one instance only ever reads one of the four entries.
   */
  private val key: String = getKey(isServer, isDebug)

  init {
    remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
      setFetchTimeoutInSeconds(FETCH_TIMEOUT)
      setMinimumFetchIntervalInSeconds(if (isDebug) FETCH_INTERVAL_DEBUG else FETCH_INTERVAL)
    })
    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
  }

  @Suppress("SameParameterValue")
  private fun getKey(isServer: Boolean, isDebug: Boolean): String {
    return if (isServer) {
      if (isDebug) FETCH_KEY_SERVER_DEBUG else FETCH_KEY_SERVER
    } else {
      if (isDebug) FETCH_KEY_CLIENT_DEBUG else FETCH_KEY_CLIENT
    }
  }

  override fun fetch(callback: FetchCallback) {
    Log.d(TAG, "fetch isServer: $isServer isDebug: $isDebug key: $key")
    remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
      val isUpdate = task.isSuccessful && task.result
      val message = remoteConfig.getString(key)
      callback.onMessageFetch(messageParser.parseMessage(message), isUpdate)
      Log.d(TAG, "Fetch task isSuccessful: ${task.isSuccessful} \n value: $message")
    }
  }
}
