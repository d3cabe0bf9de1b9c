package com.renvivex.libdiscovery.ssdp;

/**
 * 服务监听接口
 */
public interface ServiceListener {

    /**
     * 发现了新服务
     *
     * @param serviceInfo  服务信息
     */
    void onServiceFound(SsdpServiceInfo serviceInfo);

    /**
     * 移除一个服务
     *
     * @param serviceInfo  服务信息
     */
    void onServiceLost(SsdpServiceInfo serviceInfo);
}
