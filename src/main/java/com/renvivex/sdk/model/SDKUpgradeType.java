package com.renvivex.sdk.model;

/**
 * Renvivex upgrade type
 */

public enum SDKUpgradeType {

    /**
     * 系统升级，封装的升级机制，通过ota升级android系统
     */
    SYSTEM,
    /**
     * ota升级ic(6M20)
     */
    IC_6MX0,
    /**
     * 触摸板升级包, 回调onProcess(int process)
     * 其中process = -1 表示升级失败
     * process范围 0~200表示100%~200%(升级包存在强制升级情况)
     */
    TOUCH,
    /**
     * MCU升级包, 回调onProcess(int process)
     * 其中process = -1 表示升级失败
     * process范围 0~200表示100%~200%(升级包存在强制升级情况)
     */
    MCU,
    /**
     * OTA升级包, 回调onProcess(int process)
     * 其中process = -1 表示升级失败
     * process范围 0~200表示100%~200%(升级包存在强制升级情况)
     */
    OTA,
    /**
     * SmartHub MCU
     */
    SMART_HUB_MCU;
}
