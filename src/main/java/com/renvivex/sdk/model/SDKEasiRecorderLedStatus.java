package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * LED
 */
public enum SDKEasiRecorderLedStatus implements SDKParsable {
    /**
     * 灯灭
     */
    OFF,

    /**
     * 灯亮
     */
    ON,

    /**
     * 灯闪
     */
    FLASH
}
