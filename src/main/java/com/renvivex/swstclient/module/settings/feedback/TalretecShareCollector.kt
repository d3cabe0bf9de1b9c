/*
 * Copies the app's exported logs into a report directory. collect asks Logger to export all logs,
 * takes the last path segment of the returned path as the file name, creates a file with that name
 * under saveDir and copies the export into it. It logs the copy result, or an error when the
 * target file cannot be created. The companion holds one shared instance.
 */
package com.renvivex.swstclient.module.settings.feedback

import android.content.Context
import android.os.SystemClock
import com.obvenia.logreporter.collector.ICollector
import com.obvenia.logreporter.utils.FileUtils
import com.renvivex.log.loglib.Logger
import java.io.File

class TalretecShareCollector : ICollector {
    companion object {
        const val TAG = "TalretecShareCollector"
        private val sInstance: TalretecShareCollector = TalretecShareCollector()

        fun getSInstance(): TalretecShareCollector = sInstance
    }

    /**
     * Keeps the part after the last separator, e.g. "/data/logs/all.zip" gives "all.zip".
     */
    private fun getFileName(path: String): String {
        val names = path.split(File.separator)
        return if (names.isEmpty()) "share_android_client.zip" else names[names.size - 1]
    }

    override fun collect(context: Context, saveDir: String) {
        Logger.debug(TAG, "start collect at thread: ${Thread.currentThread().name} time: ${SystemClock.elapsedRealtime()}")
        val path: String = Logger.exportAllLogs()
        val file = File(path)
        val filename = getFileName(path)
        val newFile = FileUtils.createNewFile(saveDir, filename)
        if (newFile != null) {
            val ret = com.renvivex.commons.utils.FileUtils.copyfile(file, newFile, true)
            Logger.debug(TAG, "copy ret: $ret")
        } else {
            Logger.error(TAG, "create target file failed")
        }
    }

    override fun name(): String = "ScreenCast Android Client Log"
}
