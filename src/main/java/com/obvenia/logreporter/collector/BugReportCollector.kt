/*
 * Writes dumpstate output to dumpstate.txt in saveDir, with the same trailing-slash handling as
 * BufferLogCollector.
 */
package com.obvenia.logreporter.collector

import android.content.Context

import com.obvenia.logreporter.executor.ShellExecutors

class BugReportCollector: ICollector {

    companion object {
        val sInstance = BugReportCollector()
    }

    override fun collect(context: Context, saveDir: String) {

        val fileName = if (saveDir.endsWith("/")) {
            if ("/dumpstate.txt".startsWith("/")) {
                "dumpstate.txt"
            } else "/dumpstate.txt"
        } else {
            "/dumpstate.txt"
        }

        val shellExecutors = ShellExecutors.sInstance
        val result = shellExecutors.execForResult("dumpstate > $saveDir$fileName")
        // When the reply message mentions inaccessible, it runs dumpsys into the same file
        // instead; a null result or any other message stops here.
        if (result != null && result.responseMsg?.contains("inaccessible") == true) {
            shellExecutors.execForResult("dumpsys > $saveDir$fileName")
        }
    }

    override fun name() = "BugReport"
}
