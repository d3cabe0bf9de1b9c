package com.renvivex.sdk.model;

/**
 * PC工作状态
 */

public enum SDKPCStatus {
    /**
     * PC关机
     */
    OFF,
    /**
     * PC休眠
     */
    SLEEP,
    /**
     * PC冬眠
     */
    HIBERNATE,
    /**
     * PC开机
     */
    ON,
    /**
     * 没有接PC
     */
    NO_PC
}
