/*
 * Discovers services of one type at a time over SSDP and turns each SsdpServiceInfo into a
 * ServiceInfo. A new browse always stops the previous one first. Found services are kept in a set
 * that callbacks update and stopBrowser clears.
 */
package com.renvivex.libdiscovery

import android.content.Context
import android.text.TextUtils
import com.renvivex.libdiscovery.ssdp.SsdpServiceInfo
import com.renvivex.libdiscovery.ssdp.ServiceListener
import com.renvivex.libdiscovery.ssdp.SsdpBrowser
import com.renvivex.log.loglib.Logger
import java.net.InetAddress
import java.util.HashSet

class SSDPBrowser(private val context: Context) : IServiceBrowser {
    companion object {
        const val TAG = "SSDPBrowser"
    }

    private var mSSDPClient: SsdpBrowser? = null
    private var mBrowserType: String? = null
    private val mSSDPServiceList: HashSet<ServiceInfo> = HashSet(3)

    override fun browser(
        serviceType: String,
        domain: String,
        ip: String?,
        serviceBrowserListener: IServiceBrowserListener?
    ): Boolean {
        // Only one browse runs at a time, so an active type is stopped before the new one begins.
        if (!TextUtils.isEmpty(mBrowserType)) {
            Logger.debug(TAG, "already browser type: ${mBrowserType} first stop it")
            if (mBrowserType != null) {
                stopBrowser(mBrowserType!!)
            } else {
                return false
            }
        }
        Logger.debug(TAG, "browser serviceType: ${serviceType} domain: ${domain} ip: $ip ")

        // If resolution fails, the method returns false with nothing running, because any earlier
        // browse was already stopped above.
        val localAddress = try {
            InetAddress.getByName(ip)
        } catch (ex: Exception) {
            Logger.error(TAG, "get local address error: $ex")
            return false
        }
        if (localAddress == null) {
            Logger.error(TAG, "local address is null, just return")
            return false
        }
        // A fresh client is created on each call, bound to the resolved local address.
        mSSDPClient = SsdpBrowser(context, localAddress.hostAddress)
        mSSDPClient?.startBrowsing(serviceType)
        mSSDPClient?.setServiceListener(object : ServiceListener {
            override fun onServiceFound(t: SsdpServiceInfo?) {
                if (t == null) return
                map2ServiceInfo(t).let {
                    // The set deduplicates through ServiceInfo.equals (name, type, host, port),
                    // but the listener is still told about every repeat find.
                    mSSDPServiceList.add(it)
                    serviceBrowserListener?.onServiceFound(it)
                }
            }

            override fun onServiceLost(t: SsdpServiceInfo?) {
                if (t == null) return
                map2ServiceInfo(t).let {
                    // Removal works on an equal, newly mapped object, not the instance stored
                    // earlier.
                    mSSDPServiceList.remove(it)
                    serviceBrowserListener?.onServiceLost(it)
                }
            }
        })
        mSSDPClient?.start()
        // The type is recorded only once starting has succeeded.
        mBrowserType = serviceType
        return true
    }

    override fun getBrowserType(): String? {
        return mBrowserType
    }

    /**
     * Returns the same mutable set that the callbacks change, whatever type is passed in.
     */
    override fun getCurrentBrowserList(serviceType: String?): Set<ServiceInfo> {
        return mSSDPServiceList
    }

    /**
     * The argument is only logged; the single active client is always stopped.
     */
    override fun stopBrowser(serviceType: String) {
        Logger.debug(TAG, "stopBrowser: $serviceType")
        mSSDPClient?.stop()
        mSSDPClient?.setServiceListener(null)
        mBrowserType = null
        mSSDPClient = null
        mSSDPServiceList.clear()
    }

    private fun map2ServiceInfo(t: SsdpServiceInfo) = ServiceInfo(
        t.name,
        t.type,
        t.attributes,
        t.ip,
        t.port,
        t.id
    )
}
