/*
 * Writes the active network's capabilities and link properties, separated by a newline, to
 * networkInfo.txt in saveDir.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import android.net.ConnectivityManager

import com.obvenia.logreporter.utils.FileUtils

class NetInfoCollector: ICollector {

    companion object {
        val sInstance = NetInfoCollector()
    }

    override fun collect(context: Context, saveDir: String) {
        val connectionManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager

        // With no active network these values can be null, and string conversion writes them as
        // the text null rather than throwing.
        val nw = connectionManager.activeNetwork
        val capabilities = connectionManager.getNetworkCapabilities(nw)
        val properties = connectionManager.getLinkProperties(nw)
        FileUtils.write2File((capabilities.toString() + "\n ") + properties, saveDir, "/networkInfo.txt")
    }

    override fun name() = "NetInfo"
}
