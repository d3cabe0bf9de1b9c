package com.renvivex.sdk.event;

import android.view.KeyEvent;

/**
 * 全局按键事件
 *
 */
public class GlobalKeyEvent {

    private int deviceId; // The id of the device that generated this key.
    private int source; // 按键的来源  @see [InputDevice.SOURCE_ANY]

    private int metaState; // The state of the meta keys (such as Shift) at the time of the key event
    private int action; // 按键的状态 @see [KeyEvent.ACTION_DOWN]  @see [KeyEvent.ACTION_UP]
    private int keyCode; // 按键的 code @see [KeyEvent.KEYCODE_POWER]  @see [KeyEvent.KEYCODE_VOLUME_UP]
    private int scanCode; // The hardware-specific scan code produced by the button being pressed
    private int repeatCount; // 按键的重复次数
    private int flags; // The real flags associated with the key event

    private long downTime; // The timestamp of the first physical key down event that started the stream of key events
    private long eventTime; // The time of the current physical key event

    /**
     * Builds a new KeyEvent from the stored fields on every call. The arguments follow the
     * ten-argument KeyEvent constructor order: downTime, eventTime, action, keyCode, repeatCount,
     * metaState, deviceId, scanCode, flags, source. They are all ints or longs, so a swapped pair
     * still compiles but yields a wrong event. On a fresh instance every value is 0.
     */
    public KeyEvent dumpKeyEvent() {
        return new KeyEvent(downTime, eventTime, action, keyCode, repeatCount, metaState, deviceId, scanCode, flags, source);
    }

    public int getAction() {
        return this.action;
    }

    public int getDeviceId() {
        return this.deviceId;
    }

    public long getDownTime() {
        return this.downTime;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getKeyCode() {
        return this.keyCode;
    }

    public int getMetaState() {
        return this.metaState;
    }

    public int getRepeatCount() {
        return this.repeatCount;
    }

    public int getScanCode() {
        return this.scanCode;
    }

    public int getSource() {
        return this.source;
    }

    /**
     * Copies exactly the ten values that dumpKeyEvent uses, so parse followed by dump gives an
     * event with the same values. Nothing else the KeyEvent holds is kept. A null argument throws
     * on the first call, before any field changes.
     */
    public void parseKeyEvent(KeyEvent keyEvent) {
        deviceId = keyEvent.getDeviceId();
        source = keyEvent.getSource();
        metaState = keyEvent.getMetaState();
        action = keyEvent.getAction();
        keyCode = keyEvent.getKeyCode();
        scanCode = keyEvent.getScanCode();
        repeatCount = keyEvent.getRepeatCount();
        flags = keyEvent.getFlags();
        downTime = keyEvent.getDownTime();
        eventTime = keyEvent.getEventTime();
    }

    /**
     * Setters store any value unchecked, and dumpKeyEvent passes them on as they are.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setMetaState(int metaState) {
        this.metaState = metaState;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setScanCode(int scanCode) {
        this.scanCode = scanCode;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // flags and source are bit masks, so they print in hex; for example flags 8 prints as
        // "flags=0x8" and -1 as "0xffffffff".
        return "KeyEvent { " +
                "action=" + action +
                ", keyCode=" + keyCode +
                ", scanCode=" + scanCode +
                ", metaState=" + metaState +
                ", flags=0x" + Integer.toHexString(flags) +
                ", repeatCount=" + repeatCount +
                ", eventTime=" + eventTime +
                ", downTime=" + downTime +
                ", deviceId=" + deviceId +
                ", source=0x" + Integer.toHexString(source) +
                " }";
    }
}
