package com.renvivex.sdk.model;

/**
 * 开关机接口
 */
public enum SDKIIpRemoteState {
    /**
     * 外接OPS模式
     */
    OUTSIDE,

    /**
     * 内置OPS模式
     */
    INSIDE,

    /**
     * 关机状态
     */
    OFF,
}
