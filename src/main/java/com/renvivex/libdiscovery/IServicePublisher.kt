package com.renvivex.libdiscovery

import android.content.Context

/**
 * 服务发布接口
 * 定义了发布、注销服务以及监听发布结果的基本操作
 */
interface IServicePublisher {

    /**
     * 发布服务
     * @param ip 可选参数，指定发布服务的IP地址
     */
    fun publish(ip: String = "")

    /**
     * 释放发布资源，通常用于取消注册服务
     */
    fun release()

    /**
     * 检查服务是否已成功注册/发布
     * @return Boolean 如果服务已注册则返回true，否则返回false
     */
    fun isServiceRegistered(): Boolean

    /**
     * 设置服务发布监听器
     * @param listener 服务发布结果监听器
     */
    fun setPublisherListener(listener: IServicePublisherListener)

    /**
     * 配置服务信息
     * @param record 服务记录，包含服务名称、类型、地址、端口和TXT记录
     * @param context 上下文，部分发布方式可能需要
     */
    fun configInfo(record: ServiceRecord, context: Context?=null)
}
