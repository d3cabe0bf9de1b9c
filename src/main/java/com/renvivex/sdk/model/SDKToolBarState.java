package com.renvivex.sdk.model;

/**
 * 万店通工具栏状态
 */
public enum SDKToolBarState {
    /**
     * 安卓、PC均可用
     */
    ALL_SOURCES_AVAILABLE,
    /**
     * 仅安卓可用
     */
    ANDROID_AVAILABLE_ONLY,
    /**
     * 仅PC可用
     */
    PC_AVAILABLE_ONLY,
}
