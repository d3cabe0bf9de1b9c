/*
 * Publishes one configured service over multicast DNS on every usable local address, creating one
 * JmDNS instance per address. configInfo must run first, because publish reads the lateinit
 * template it builds and would throw otherwise. publish walks the address list from
 * getAllAvailableInetAddresses, registers a copy of the template on each instance and keeps the
 * instances in jmDNSMap. release later unregisters and closes each one. Any listener set
 * beforehand receives the error, register and unregister callbacks.
 */
package com.renvivex.libdiscovery

import android.content.Context
import com.renvivex.log.loglib.Logger
import java.io.IOException
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections

class JMDNSPublisher : IServicePublisher {
    companion object {
        const val TAG = "JMDNSPublisher"
    }

    /**
     * True only when the last publish registered on at least one address; release sets it back to
     * false.
     */
    private var mIsServicePublished = false
    private lateinit var mServiceInfo: javax.jmdns.ServiceInfo
    private var mServicePublisherListener: IServicePublisherListener? = null
    /**
     * Holds one entry per address whose registration succeeded, so release touches only live
     * instances.
     */
    private val jmDNSMap = mutableMapOf<InetAddress, javax.jmdns.JmDNS>()

    override fun configInfo(infoBean: ServiceRecord, context: Context?) {
        val serviceType = infoBean.name
        val serviceName = infoBean.friendlyName.replace("\\.", "\\\\\\.")
        val port = infoBean.port
        val priority = 0
        val weight = 0
        // This is the template that publish copies; priority and weight are always zero.
        mServiceInfo = javax.jmdns.ServiceInfo.create(serviceType, serviceName, port, weight, priority, infoBean.attributes)
    }

    override fun isServiceRegistered(): Boolean {
        return mIsServicePublished
    }

    override fun publish(ipAddr: String) {
        Logger.debug(TAG, "Try to create JmDNS instances for all available network interfaces.")
        var isRegisted = false;
        var nets = getAllAvailableInetAddresses(ipAddr)
        nets.forEach {
            try {
                // The instance is bound to the address and named by that address's text form.
                javax.jmdns.JmDNS.create(it, it.hostAddress).let { jmDns ->
                    // copy the configured service info (type, name, port, weight, priority, text) for this instance
                    val serviceType =  mServiceInfo.getType()
                    val serviceName =  mServiceInfo.getName()
                    val port =  mServiceInfo.getPort()
                    val priority = 0
                    val weight = 0
                    // Each instance gets its own ServiceInfo, built from the template's type,
                    // name, port and text bytes.
                    val serviceInfo = javax.jmdns.ServiceInfo.create(serviceType, serviceName, port, weight, priority, mServiceInfo.getTextBytes())
                    jmDns.registerService(serviceInfo)
                    jmDNSMap[it] = jmDns

                    Logger.debug(TAG, "registerService on ${it.hostAddress}: ${serviceInfo.getQualifiedName()}")
                    isRegisted = true
                }
            } catch (ex: IOException) {
                Logger.errorThrowable(TAG, "catch exception on ${it.hostAddress}\n", ex)
                mServicePublisherListener?.onError(PublisherType.JMDNS, 2)
            }
        }
        // For example, with three addresses where two fail, the result is still true and
        // onServiceRegister fires once.
        mIsServicePublished = isRegisted
        if (mIsServicePublished) mServicePublisherListener?.onServiceRegister(PublisherType.JMDNS)
    }

    override fun release() {
        var isUnRegisted = false;
        jmDNSMap.forEach {
            try {
                Logger.debug(TAG, "release service on ${it.key.hostAddress}")
                it.value.unregisterService(mServiceInfo)
                it.value.close()
                isUnRegisted = true
            } catch (ex: IOException) {
                // Error code 11 is reported and the remaining instances are still released.
                Logger.errorThrowable(TAG, "catch exception on ${it.key.hostAddress}\n", ex)
                mServicePublisherListener?.onError(PublisherType.JMDNS, 11)
            }
        }
        // The map is cleared whatever happened, so a failed close is not retried.
        jmDNSMap.clear()
        if (isUnRegisted) mServicePublisherListener?.onServiceUnRegistered(PublisherType.JMDNS)
        mIsServicePublished = false
    }

    override fun setPublisherListener(publisherListener: IServicePublisherListener) {
        mServicePublisherListener = publisherListener
    }

    /**
     * Keeps interfaces that are up, not loopback, not virtual and without "dummy" in the name,
     * then drops loopback and link-local addresses (such as fe80:: IPv6), so IPv4 and IPv6
     * addresses can both remain. An enumeration error leaves whatever was collected. Only an empty
     * list falls back to resolving ipAddr, and if that also fails the empty result makes publish
     * register nothing, with no callback.
     */
    private fun getAllAvailableInetAddresses(ipAddr: String): MutableList<InetAddress> {
        val list = mutableListOf<InetAddress>()
        try {
            Collections.list(NetworkInterface.getNetworkInterfaces())
                .filter { it.isUp && !it.isLoopback && !it.isVirtual && !it.name.contains("dummy") }
                .forEach {
                    Collections.list(it.inetAddresses)
                        .filter {
                            !it.isLoopbackAddress && !it.isLinkLocalAddress
                        }
                        .forEach {
                            list.add(it)
                        }
                }
        } catch (e: Exception) {
            Logger.errorThrowable(TAG, "getAllAvailableInetAddresses error", e)
        }
        if (list.isEmpty()) {
            try {
                InetAddress.getByName(ipAddr).let {
                    list.add(it)
                }
            } catch (e: Exception) {
                Logger.errorThrowable(TAG, "getByName(${ipAddr}) error", e)
            }
        }
        return list
    }
}
