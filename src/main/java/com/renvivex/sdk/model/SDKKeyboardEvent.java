/*
 * Keyboard action kinds: click, key down and key up, plus a REVERSED constant.
 */
package com.renvivex.sdk.model;

/**
 * 键盘事件枚举
 */
public enum SDKKeyboardEvent {

    REVERSED,

    KEY_CLICK,

    KEY_DOWN,

    KEY_UP
}
