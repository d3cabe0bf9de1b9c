/*
 * Advertises a service over DNS-SD through Android's NsdManager. configInfo builds the
 * NsdServiceInfo from a ServiceRecord, publish registers it and release unregisters it. Results
 * arrive asynchronously in the registration listener, which updates the published flag and
 * forwards events to the optional publisher listener.
 */
package com.renvivex.libdiscovery

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.renvivex.log.loglib.Logger

class AndroidNSDPublisher : IServicePublisher {
  /**
   * Set only from NSD callbacks, so it stays false right after publish until registration is
   * confirmed.
   */
  private var mIsServicePublished = false

  private var mServicePublisherListener: IServicePublisherListener? = null

  private lateinit var mNsdServiceInfo: NsdServiceInfo
  private lateinit var mNsdManager: NsdManager

  private val mRegistrationListener: NsdManager.RegistrationListener = object : NsdManager.RegistrationListener {
    override fun onRegistrationFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
      Logger.error(TAG, "onRegistrationFailed errorCode: $errorCode")
      // Registration failures are reported as code 1 and unregistration failures as 11, while
      // NSD's own errorCode is only logged.
      mServicePublisherListener?.onError(PublisherType.ANDROID_SDK, 1)
    }

    override fun onServiceRegistered(serviceInfo: NsdServiceInfo?) {
      Logger.info(TAG, "onServiceRegistered: $serviceInfo")
      mServicePublisherListener?.onServiceRegister(PublisherType.ANDROID_SDK)
      mIsServicePublished = true
    }

    override fun onServiceUnregistered(serviceInfo: NsdServiceInfo?) {
      Logger.info(TAG, "onServiceUnregistered: $serviceInfo")
      mServicePublisherListener?.onServiceUnRegistered(PublisherType.ANDROID_SDK)
      mIsServicePublished = false
    }

    override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
      Logger.error(TAG, "onUnregistrationFailed errorCode: $errorCode")
      mServicePublisherListener?.onError(PublisherType.ANDROID_SDK, 11)
    }
  }

  companion object {
    const val TAG = "AndroidNSDPublisher"
  }

  override fun configInfo(infoBean: ServiceRecord, context: Context?) {
    // A null context or a missing NSD service returns with the lateinit fields unset, and publish
    // and release then fail when they read them.
    if (context == null) return
    val nsdManager: NsdManager? = context.getSystemService(Context.NSD_SERVICE) as NsdManager?
    if (nsdManager == null) return
    mNsdManager = nsdManager
    mNsdServiceInfo = NsdServiceInfo()
    mNsdServiceInfo.apply {
      serviceName = infoBean.friendlyName
      setPort(infoBean.port)
      serviceType = infoBean.name
      // Each attribute becomes a TXT record entry.
      infoBean.attributes.forEach { (key, value) ->
        setAttribute(key, value)
      }
    }
  }

  override fun isServiceRegistered(): Boolean {
    return mIsServicePublished
  }

  override fun publish(ipAddr: String) {
    mNsdManager.registerService(mNsdServiceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener)
  }

  override fun release() {
    // NSD ties a registration to its listener object, so this passes the same instance that
    // registerService received.
    mNsdManager.unregisterService(mRegistrationListener)
  }

  override fun setPublisherListener(publisherListener: IServicePublisherListener) {
    mServicePublisherListener = publisherListener
  }
}
