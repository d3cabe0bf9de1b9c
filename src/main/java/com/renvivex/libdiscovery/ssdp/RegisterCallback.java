package com.renvivex.libdiscovery.ssdp;

import io.netty.channel.Channel;

/**
 * 注册回调
 */
interface RegisterCallback
{
    /**
     * 反注册成功
     */
    void onUnregistered();

    /**
     * 注册成功
     * @param channel 维持的socket通道
     * @param serviceIp 服务器ip
     */
    void onRegistered(Channel channel, String serviceIp);
}
