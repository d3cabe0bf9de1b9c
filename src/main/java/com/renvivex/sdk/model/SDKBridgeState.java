package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 桥接模块连接状态
 */
public class SDKBridgeState implements SDKParsable {
    /**
     * SPI通信是否连接
     */
    public boolean isPcConnect;
    /**
     * 5250是否连接
     */
    public boolean isRJ45Connect;
    /**
     * SPI通信是否连接
     */
    public boolean isAndroidModuleConnect;
    /**
     * 签名串口通信是否连接
     */
    public boolean isAndroidHostConnect;
}
