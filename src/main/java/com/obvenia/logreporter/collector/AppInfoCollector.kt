/*
 * Writes app and device configuration into appInfo.txt under saveDir. It writes the ActionEvent
 * system info first, then two headed sections in order; only the first write omits the trailing
 * true flag.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import android.content.res.Resources

import com.obvenia.logreporter.utils.FileUtils

import com.obvenia.logreporter.event.ActionEvent

class AppInfoCollector : ICollector {

    companion object {
        val sInstance = AppInfoCollector()
    }

    override fun collect(context: Context, saveDir: String) {
        FileUtils.write2File(ActionEvent.systemInfo(context).toString(), saveDir, "/appInfo.txt")
        FileUtils.write2File("==============System configuration=================\n", saveDir, "/appInfo.txt", true)
        // Resources.getSystem() gives the device-wide configuration, while context.resources gives
        // the app's own, which can differ, for example by an app-level locale.
        FileUtils.write2File(Resources.getSystem().configuration.toString() + "\n", saveDir, "/appInfo.txt", true)
        FileUtils.write2File("==============App configuration=================\n", saveDir, "/appInfo.txt", true)
        FileUtils.write2File(context.resources.configuration.toString() + "\n", saveDir, "/appInfo.txt", true)

    }

    override fun name() = "AppInfoCollector"

}
