package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 硬件检测类型
 */
public enum SDKHardwareTestType implements SDKParsable {

    /**
     * 触屏
     */
    TOUCH,

    /**
     * usb
     */
    USB,

    /**
     * 电源检测
     */
    POWER_DET,

    /**
     * 电源控制
     */
    POWER_CTRL,

    /**
     * PC信号
     */
    PC
}
