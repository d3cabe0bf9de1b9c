package com.renvivex.sdk.model;

/**
 * USB source
 */

public enum SDKUSBSource {

    /**
     * 只在EVO上有
     */
    ANDROID,
    /**
     * 只在EVO上有
     */
    PC,
    /**
     * 外部USB源，EVO/SMART_TV都有（TYPE-C）
     */
    OUTSIDE,
    /**
     * 内置电脑，有EVO和SMART_TV都有，但是sdk代码未做区分，SDK只有单USB源
     */
    ANDROID_SLOT,
    /**
     * 有通道的USB源，只有SMART_TV有
     */
    WITH_CHANNEL,
    /**
     * 未知
     */
    UNKNOWN;
}
