/*
 * Mutes and unmutes the music stream in response to app-local broadcasts, registering its receiver
 * at construction. muteByMe records whether this instance did the muting, so repeated broadcasts
 * do not stack and an unmute only undoes this instance's own mute. destroy must be called to
 * unregister the receiver and lift a mute that is still in effect.
 */
package com.renvivex.swstclient.module.screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvivex.log.loglib.Logger

/**
 *
 * 接收本地广播，静音或取消静音音乐流
 */
class VolumeController(val context: Context) {
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * True only between a mute done here and its matching unmute.
     */
    private var muteByMe: Boolean = false

    private val volumeControlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val explain = intent.getStringExtra(KEY_VOLUME_CONTROL_EXPLAIN)
            // A broadcast without an action counts as unmute, and values other than the two
            // constants are ignored.
            val action = intent.getIntExtra(KEY_VOLUME_CONTROL_ACTION, VOLUME_CONTROL_ACTION_UNMUTE)
            Logger.debug(TAG, "receive volume action: $action, for explain: $explain")
            when (action) {
                VOLUME_CONTROL_ACTION_MUTE -> muteStream()
                VOLUME_CONTROL_ACTION_UNMUTE -> unMuteStream()
            }
        }
    }

    private fun muteStream(stream: Int = AudioManager.STREAM_MUSIC) {
        if (muteByMe) {
            return
        }
        // Flags 0 means the system volume UI is not shown.
        audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_MUTE, 0)
        muteByMe = true
    }

    private fun unMuteStream(stream: Int = AudioManager.STREAM_MUSIC) {
        if (!muteByMe) {
            return
        }
        audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_UNMUTE, 0)
        muteByMe = false
    }

    fun destroy() {
        if (muteByMe) {
            unMuteStream()
        }
        // Must be the same receiver object that was registered in init.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(volumeControlReceiver)
    }

    init {
        // Matches only this action string, and only for broadcasts sent through
        // LocalBroadcastManager inside the app process.
        val intentFilter = IntentFilter(VOLUME_CONTROL_ACTION)
        LocalBroadcastManager.getInstance(context).registerReceiver(volumeControlReceiver, intentFilter)
    }

    companion object {
        private const val TAG = "VolumeController"
        const val VOLUME_CONTROL_ACTION_MUTE = 1
        const val VOLUME_CONTROL_ACTION_UNMUTE = 2

        const val VOLUME_CONTROL_ACTION = "com.renvivex.swstclient.module.screen.VOLUME_CONTROL_ACTION"
        const val KEY_VOLUME_CONTROL_EXPLAIN = "explain"
        const val KEY_VOLUME_CONTROL_ACTION = "action"
    }
}
