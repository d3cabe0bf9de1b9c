/*
 * Publishes a service over SSDP through an SsdpServer. configInfo builds and registers the server,
 * so it must run first with a non-null context, or the lateinit field throws. publish and release
 * start and stop the server. The registered flag changes only through callbacks that pass through
 * the wrapper installed by setPublisherListener.
 */
package com.renvivex.libdiscovery

import android.content.Context
import com.renvivex.libdiscovery.ssdp.SsdpServer
import com.renvivex.log.loglib.Logger

class SSDPPublisher : IServicePublisher {
    companion object {
        const val TAG = "SSDPPublisher"
    }

    private var mIsServicePublished = false
    private lateinit var mSsdpServer: SsdpServer

    override fun configInfo(infoBean: ServiceRecord, context: Context?) {
        // A null context leaves the server unbuilt.
        if (context == null){
            Logger.error(TAG, "config info context is null, just return")
            return
        }
        if (!infoBean.attributes.containsKey("di")) {
            Logger.error(TAG, "unknow device identifier, just return")
        }
        // The "di" attribute becomes the unique id and is null when absent.
        val uniqueId = infoBean.attributes["di"]
        Logger.debug(TAG, "publish info: ${infoBean}")
        mSsdpServer = SsdpServer(context, infoBean.ip).apply {
            register(
                infoBean.name,
                infoBean.friendlyName,
                uniqueId,
                infoBean.port,
                infoBean.attributes
            )
        }
    }

    override fun isServiceRegistered(): Boolean {
        return mIsServicePublished
    }

    /**
     * The address argument is not used; the server was bound to infoBean.ip in configInfo.
     */
    override fun publish(ipAddr: String) {
        mSsdpServer.start()
    }

    override fun release() {
        mSsdpServer.stop()
    }

    /**
     * The wrapper updates the flag before forwarding each event, so without a listener the flag
     * stays false.
     */
    override fun setPublisherListener(publisherListener: IServicePublisherListener) {
        mSsdpServer.setPublisherListener(object : IServicePublisherListener {
            override fun onError(type: PublisherType, errorCode: Int) {
                mIsServicePublished = false
                publisherListener.onError(type, errorCode)
            }

            override fun onServiceRegister(type: PublisherType) {
                mIsServicePublished = true
                publisherListener.onServiceRegister(type)
            }

            override fun onServiceUnRegistered(type: PublisherType) {
                mIsServicePublished = false
                publisherListener.onServiceUnRegistered(type)
                // After unregistration the wrapper detaches itself, so later server events reach
                // nobody until a listener is set again.
                mSsdpServer.setPublisherListener(null)
            }
        })
    }
}
