/*
 * Carries one key press as an SDKParsable: an int key code and an event type meant to be CLICKED
 * (0) or LONG_CLICKED (1). The constants cover touch-panel and factory keys, several PC shortcut
 * keys and a few device keys; the class does not check that a key code is among them. fastjson
 * maps the event type to the JSON key "type" through the annotated accessors, while keyCode keeps
 * its own name.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 键盘事件
 */
public class SDKKeyEvent implements SDKParsable {

    /**
     * Marks int values meant to be 0 or 1. With CLASS retention it is not visible at runtime, and
     * nothing here rejects other values.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface SDKKeyEventType {
        /**
         * 单击
         */
        int CLICKED = 0;

        /**
         * 长按
         */
        int LONG_CLICKED = 1;
    }

    public final static int KEYCODE_SMODE = 2004;

    public final static int KEYCODE_FAC_NICAM = 2027;

    /**
     * 触控板按小圆点键值
     */
    public final static int KEYCODE_FAC_DOT = 3101;

    /**
     * 触控板AUTO键值
     */
    public final static int KEYCODE_FAC_AUTO = 3103;

    /**
     * 触控板MENU键值
     */
    public final static int KEYCODE_FAC_MENU = 3104;

    /**
     * 触控板DTV键值
     */
    public final static int KEYCODE_FAC_DTV = 3106;

    /**
     * 触控板SETUP键值
     */
    public final static int KEYCODE_FAC_SETUP = 3107;

    /**
     * 触控板INPUT键值
     */
    public final static int KEYCODE_FAC_INPUT = 3108;

    /**
     * 触控板MEDIA键值
     */
    public final static int KEYCODE_FAC_MEDIA = 3109;

    /**
     * 触控板TEXT键值
     */
    public final static int KEYCODE_FAC_TEXT = 3111;

    /**
     * 触控板ZOOM键值
     */
    public final static int KEYCODE_FAC_ZOOM = 3112;

    /**
     * 触控板校正键值
     */
    public final static int KEYCODE_FAC_JIAOZHENG_1 = 3113;

    /**
     * 触控板PVR键值
     */
    public final static int KEYCODE_FAC_PVR = 3114;

    /**
     * 触控板EPG键值
     */
    public final static int KEYCODE_FAC_EPG = 3115;

    /**
     * 触控板屏残键值
     */
    public final static int KEYCODE_FAC_PINGCAN_1 = 3118;

    /**
     * 触控板无信号屏残键值
     */
    public final static int KEYCODE_FAC_PINGCAN_2 = 3119;

    /**
     * 触控板RESET键值
     */
    public final static int KEYCODE_FAC_RESET = 3121;

    /**
     * 触控板VERSION键值
     */
    public final static int KEYCODE_FAC_VERSION = 3122;

    /**
     * 触控板F1键值
     */
    public final static int KEYCODE_FAC_F_1 = 3123;

    /**
     * 触控板F2键值
     */
    public final static int KEYCODE_FAC_F_2 = 3124;

    /**
     * 触控板F3键值
     */
    public final static int KEYCODE_FAC_F_3 = 3125;

    /**
     * 触控板F4键值
     */
    public final static int KEYCODE_FAC_F_4 = 3126;

    /**
     * 触控板F5键值
     */
    public final static int KEYCODE_FAC_F_5 = 3127;

    /**
     * 触控板F6键值
     */
    public final static int KEYCODE_FAC_F_6 = 3128;

    /**
     * 触控板F7键值
     */
    public final static int KEYCODE_FAC_F_7 = 3129;

    /**
     * 按键值-大板触控板总开关。
     */
    public final static int KEYCODE_CVT_POWER = 4303;

    /**
     * LED &跨境 WEEE燃烧 (大背光协议、OPS开机键)
     */
    public final static int KEYCODE_CVT_FAC_BURN = 4308;

    /**
     * LED & 跨境 白屏拉屏 (大背光协议)
     */
    public final static int KEYCODE_CVT_FAC_RED = 4309;

    /**
     * LED & 跨境 黑屏拉屏 (大背光协议)
     */
    public final static int KEYCODE_CVT_FAC_GREEN = 4310;

    /**
     * LED & 跨境 RGB棋盘格 (业务数值)
     */
    public final static int KEYCODE_CVT_FAC_YELLOW = 4311;

    /**
     * LED & 跨境 BIST lock off(大背光协议,大板4k、8k机型跨境无后续业务)
     * LED & 跨境 引导start (大背光协议)
     */
    public final static int KEYCODE_CVT_FAC_BLUE = 4312;

    /**
     * LED & 跨境 FUNC1 (大背光协议)
     */
    public final static int KEYCODE_CVT_FAC_F1 = 4313;

    /**
     * LED & 跨境 行写 > 画面检查 (大背光协议)
     */
    public final static int KEYCODE_CVT_FAC_F2 = 4314;

    /**
     * LED & 跨境 主板取消校准 (大背光协议)
     */
    public final static int KEYCODE_CVT_FAC_F3 = 4319;

    /**
     * LED 背光
     */
    public final static int KEYCODE_CVT_FAC_CHANNEL_SERACH = 4316;

    /**
     * 跨境 推屏
     */
    public final static int KEYCODE_CVT_FAC_DELIVER = 4;

    /**
     * 统一的恢复出厂设置。包含触控板、遥控器、OSD可调项。
     */
    public final static int KEYCODE_CVT_FAC_VERSION = 4317;

    /**
     * 三个按键
     * <p>
     * 1: 白板
     */
    public final static int KEYCODE_CVT_ONEKEY_BLACK = 4301;

    /**
     * 2：笔记  (一键投屏)。（触控一体机 sn开头的大板。触控板的第三个按键。手势按键）
     */
    public final static int KEYCODE_CVT_ONEKEY_NOTE = 4302;

    /**
     * 3：Windows (一键投屏)
     */
    public final static int KEYCODE_CVT_PC_WINDOWS = 4303;

    /**
     * PC：VGA (触控板第三个按键)
     */
    public final static int KEYCODE_CVT_PC_VGA = 4304;

    /**
     * 电脑专用案件：SPACE
     */
    public final static int KEYCODE_CVT_PC_SPACE = 4304;

    /**
     * 电脑专用案件：ALT+Tab
     */
    public final static int KEYCODE_CVT_PC_ALTTAB = 4305;

    /**
     * 电脑专用案件：ALT+F4
     */
    public final static int KEYCODE_CVT_PC_ALTF4 = 4306;

    /**
     * Easi Recorder 按键
     */
    public static final int KEYCODE_EASI_RECORDER = 5001;

    /**
     * 校园版本
     */
    public static final int KEYCODE_RENVIVEX_POWER = 5000;

    /**
     * vs mouse right button
     */
    public static final int KEYCODE_VS_MOUSE_RIGHT = 5002;

    /**
     * 触摸键值
     */
    private int keyCode;

    /**
     * Holds the raw int given to the constructor or setter; the annotation documents intent, but
     * any int is accepted.
     */
    @SDKKeyEventType
    private int keyEventType;

    /**
     * keyCode has no JSONField annotation, so fastjson uses the default property name keyCode.
     */
    public int getKeyCode() {
        return keyCode;
    }

    /**
     * Renames the property to "type" on output; for example, new SDKKeyEvent(KEYCODE_FAC_MENU,
     * SDKKeyEventType.CLICKED) serializes with keyCode 3104 and type 0.
     */
    @JSONField(name = "type")
    public int getKeyEventType() {
        return keyEventType;
    }

    /**
     * Any int is accepted; changing keyCode after construction leaves keyEventType as it was.
     */
    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * The setter uses the same name as the getter, so JSON written under "type" reads back into
     * keyEventType.
     */
    @JSONField(name = "type")
    public void setKeyEventType(@SDKKeyEventType int keyEventType) {
        this.keyEventType = keyEventType;
    }

    /**
     * Stops code outside the class from creating an instance without values; the public
     * constructor does not chain to it.
     */
    private SDKKeyEvent() {
        // do nothing
    }

    /**
     * Stores both arguments unchecked, so a key code not among the constants, or a type other than
     * 0 or 1, is kept as given.
     */
    public SDKKeyEvent(int keyCode, @SDKKeyEventType int keyEventType) {
        this.keyCode = keyCode;
        this.keyEventType = keyEventType;
    }
}
