/*
 * Dumps the current logcat buffer to bufferLogcat.txt in saveDir through the shell executor; -d
 * makes logcat exit after dumping.
 */
package com.obvenia.logreporter.collector

import android.content.Context

import com.obvenia.logreporter.executor.ShellExecutors

class BufferLogCollector : ICollector {

    companion object {
        val sInstance = BufferLogCollector()
    }

    override fun collect(context: Context, saveDir: String) {
        // Drops the leading slash when saveDir already ends with one, so /logs/ gives
        // /logs/bufferLogcat.txt.
        val fileName = if (saveDir.endsWith("/")) {
            if ("/bufferLogcat.txt".startsWith("/")) {
                "bufferLogcat.txt"
            } else "/bufferLogcat.txt"
        } else {
            "/bufferLogcat.txt"
        }
        ShellExecutors.sInstance.exec("logcat -f $saveDir$fileName -d")
    }

    override fun name() = "BufferLog"

}
