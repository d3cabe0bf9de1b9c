package com.renvivex.sdk.model;

/**
 * 发布版本
 */
public enum SDKLauncherMode {
    /**
     * 商业版
     */
    CORPORATE,

    /**
     * 教育版
     */
    EDUCATION;

}
