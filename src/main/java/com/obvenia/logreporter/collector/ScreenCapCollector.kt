/*
 * Saves a PNG screenshot to screencap.png under saveDir by passing screencap -p to the shared
 * shell executor.
 */
package com.obvenia.logreporter.collector

import android.content.Context

import com.obvenia.logreporter.executor.ShellExecutors

class ScreenCapCollector : ICollector {

    companion object {
        val sInstance = ScreenCapCollector()
    }

    override fun collect(context: Context, saveDir: String) {
        val saveFilaName = "$saveDir/screencap.png"
        val screenRecordCommand = "screencap -p  $saveFilaName"
        ShellExecutors.sInstance.exec(screenRecordCommand)
    }

    override fun name() = "ScreenCap"
}
