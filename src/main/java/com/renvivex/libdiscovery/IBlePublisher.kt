package com.renvivex.libdiscovery

import android.content.Context

/**
 * BLE 服务发布接口
 * 继承标准服务发布接口，扩展 BLE 特定的发布功能
 */
interface IBlePublisher : IServicePublisher {
    
    /**
     * 设置 BLE 服务发布信息
     * @param serviceInfo BLE 服务信息，包含 BLE 特定的参数
     * @param context 应用上下文
     */
    fun configInfo(serviceInfo: ServiceInfo, context: Context? = null)
}
