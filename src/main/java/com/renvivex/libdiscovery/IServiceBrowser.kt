package com.renvivex.libdiscovery

/**
 * 服务发现浏览器接口
 * 定义了启动、停止服务发现以及获取发现列表的基本操作
 */
interface IServiceBrowser {

    /**
     * 获取当前浏览器的类型标识
     */
    fun getBrowserType(): String?

    /**
     * 开始发现指定类型的服务
     * @param serviceType 要发现的服务类型
     * @param domain 域名，不适用则为空字符串
     * @param filter 可选的过滤器字符串，用于进一步筛选发现的服务
     * @param listener 用于接收发现事件的监听器
     * @return Boolean 是否成功启动浏览 (实际的发现结果通过 listener 返回)
     */
    fun browser(
        serviceType: String,
        domain: String,
        filter: String? = null,
        listener: IServiceBrowserListener? = null
    ): Boolean

    /**
     * 停止对指定类型服务的发现
     * @param serviceType 要停止发现的服务类型
     */
    fun stopBrowser(serviceType: String)

    /**
     * 获取当前已发现的服务列表
     * @param serviceType 可选参数，指定要获取哪种类型的服务列表
     * @return Set<ServiceInfo> 当前已发现的服务信息集合
     */
    fun getCurrentBrowserList(serviceType: String? = null): Set<ServiceInfo>

}
