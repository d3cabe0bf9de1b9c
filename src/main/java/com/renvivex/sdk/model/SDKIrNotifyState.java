package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * ir 通知状态
 */
public enum SDKIrNotifyState implements SDKParsable {

    /**
     * 关闭
     */
    DISABLE,

    /**
     * 日志打印
     */
    ENABLE,

    /**
     * 数据透传
     */
    PASS_THROUGH
}
