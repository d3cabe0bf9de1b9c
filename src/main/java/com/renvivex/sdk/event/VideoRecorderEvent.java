/*
 * Defines the video recorder notifications as nested classes of a holder with a private
 * constructor: key presses tagged short or long, power and boot steps, recording start, pause,
 * finish, lock and unlock, and state changes. Field-less classes signal by their type alone, while
 * the others store their constructor arguments in public fields.
 */
package com.renvivex.sdk.event;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;

public class VideoRecorderEvent {
    private VideoRecorderEvent() {}

    /**
     * 按键分为短按和长按
     */
    public enum KeyEventType {
        /**
         * Only two kinds of press; the key-press events store one of these, or null if null is
         * passed.
         */
        SHORT_PRESS, LONG_PRESS
    }

    /**
     * 功能键按下
     */
    public static class FunctionKeyPressed {
        public KeyEventType keyEvent;

        private FunctionKeyPressed() {
        }


        public FunctionKeyPressed(KeyEventType keyEvent) {
            this();
            this.keyEvent = keyEvent;
        }
    }

    /**
     * 锁定键按下
     */
    public static class LockKeyPressed {
        public KeyEventType keyEvent;

        private LockKeyPressed() {
        }


        public LockKeyPressed(KeyEventType keyEvent) {
            this();
            this.keyEvent = keyEvent;
        }
    }

    /**
     * 核心进程关机
     */
    public static class PowerOff {
    }

    /**
     * 核心进程开机动画
     */
    public static class Booting {
    }

    /**
     * 核心进程启动完成
     */
    public static class Booted {
    }

    /**
     * 录像开始
     */
    public static class Started {
    }

    /**
     * 录像中断
     */
    public static class Paused {
    }

    /**
     * 录像结束
     */
    public static class Finish {
    }

    /**
     * 录像锁定
     */
    public static class Lock {
    }

    /**
     * 录像解锁
     */
    public static class Unlock {
    }


    /**
     * 电源状态变化
     */
    public static class PowerStateChanged {
        /**
         * Power changes reuse the same SDKVideoRecorderState type as recording changes.
         */
        public ISDKVideoRecorderHelper.SDKVideoRecorderState state;

        private PowerStateChanged() {
        }

        public PowerStateChanged(ISDKVideoRecorderHelper.SDKVideoRecorderState state) {
            this();
            this.state = state;
        }
    }

    /**
     * 录像状态变化
     */
    public static class RecorderStateChanged {
        public ISDKVideoRecorderHelper.SDKVideoRecorderState state;
        /**
         * Carried next to the state so that one event reports both the recorder state and whether
         * the recording is locked.
         */
        public boolean isLocked;

        private RecorderStateChanged() {
        }

        public RecorderStateChanged(ISDKVideoRecorderHelper.SDKVideoRecorderState state, boolean isLocked) {
            this();
            this.state = state;
            this.isLocked = isLocked;
        }
    }
}
