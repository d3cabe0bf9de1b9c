/*
 * Groups the lock on/off notifications as nested classes, one per kind of lock, each holding a
 * single public isLockEnabled flag. The outer class has only a private constructor, so code builds
 * the nested classes instead. Every nested class follows the same pattern: a private no-argument
 * constructor with an empty body, and a public constructor that chains to it and then stores the
 * flag as passed.
 */
package com.renvivex.sdk.event;

/**
 * 多种锁状态变化事件
 */
public class LockEvent {

    /**
     * Private, so LockEvent cannot be created from outside the class; only the nested event
     * classes carry data.
     */
    private LockEvent() {
    }

    /**
     * 按键锁的开启/关闭
     */
    public static class KeyPadLockStateChanged {
        public boolean isLockEnabled;

        private KeyPadLockStateChanged() {
        }

        public KeyPadLockStateChanged(boolean isLockEnabled) {
            this();
            this.isLockEnabled = isLockEnabled;
        }
    }

    /**
     * 童锁的开启/关闭
     */
    public static class ChildLockStateChanged {
        public boolean isLockEnabled;

        private ChildLockStateChanged() {
        }

        public ChildLockStateChanged(boolean isLockEnabled) {
            this();
            this.isLockEnabled = isLockEnabled;
        }
    }

    /**
     * 红外锁的开启/关闭
     */
    public static class IrLockChanged {
        public boolean isLockEnabled;

        private IrLockChanged() {
        }

        public IrLockChanged(boolean isLockEnabled) {
            this();
            this.isLockEnabled = isLockEnabled;
        }
    }

    /**
     * MENU键锁的开启/关闭
     */
    public static class MenuLockChanged {
        public boolean isLockEnabled;

        private MenuLockChanged() {
        }

        public MenuLockChanged(boolean isLockEnabled) {
            this();
            this.isLockEnabled = isLockEnabled;
        }
    }

    /**
     * Button键锁的开启/关闭
     */
    public static class ButtonLockChanged {
        public boolean isLockEnabled;

        private ButtonLockChanged() {
        }

        public ButtonLockChanged(boolean isLockEnabled) {
            this();
            this.isLockEnabled = isLockEnabled;
        }
    }

    /**
     * 开关机键锁的开启/关闭
     */
    public static class PowerLockChanged {
        public boolean isLockEnabled;

        private PowerLockChanged() {
        }

        public PowerLockChanged(boolean isLockEnabled) {
            this();
            this.isLockEnabled = isLockEnabled;
        }
    }
}
