/*
 * Handler thread choices; OnEventOfOS defaults to BACKGROUND.
 */
package com.renvivex.sdk.eventbus;

public enum ThreadMode {

    MAIN,                   // 主线程
    BACKGROUND;             // 后台线程
}
