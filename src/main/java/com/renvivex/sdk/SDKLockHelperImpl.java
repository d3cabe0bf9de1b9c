/*
 * Maps FlagController calls onto lock commands sent through OpenSDK. Setters send CmdSetNormalLock
 * or CmdSetSpecialLock with a lock type plus the enable and save flags. Getters send the matching
 * get command and parse the reply as a boolean. Nothing is cached, so each getter reflects what
 * the device returns for that lock type. The read for a setter is found by its lock type, not by
 * its method name.
 */
package com.renvivex.sdk;

import device.control.FlagController;

import com.renvivex.sdk.internal.command.lock.CmdGetNormalLock;
import com.renvivex.sdk.internal.command.lock.CmdGetSpecialLock;
import com.renvivex.sdk.internal.command.lock.CmdIsChildLockLockable;
import com.renvivex.sdk.internal.command.lock.CmdSetChildLockLockable;
import com.renvivex.sdk.internal.command.lock.CmdSetNormalLock;
import com.renvivex.sdk.internal.command.lock.CmdSetSpecialLock;
import com.renvivex.sdk.internal.command.lock.NormalLockType;
import com.renvivex.sdk.internal.command.lock.SpecialLockType;
import com.renvivex.sdk.util.ParseUtil;

/**
 * Covers nine lock slots: four NormalLockType values, four SpecialLockType values and the
 * child-lock-lockable flag.
 */
public class SDKLockHelperImpl implements FlagController {

    public static final SDKLockHelperImpl INSTANCE = new SDKLockHelperImpl();

    @Override
    public void setPowerFlags(boolean enable, boolean isSave) {
        // USB_LOCK, read back by isRotated; isSave is passed through unchanged.
        OpenSDK.getInstance().sendCommand(new CmdSetNormalLock(NormalLockType.USB_LOCK, enable, isSave));
    }

    @Override
    public boolean isMuted() {
        // DEVICE_LOCK, written by setNetworkFlags.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetNormalLock(NormalLockType.DEVICE_LOCK)));
    }

    @Override
    public boolean isPowerOn() {
        // IR_LOCK, written by setTouchFlags.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetSpecialLock(SpecialLockType.IR_LOCK)));
    }

    @Override
    public void setInputFlags(boolean enable, boolean isSave) {
        // POWER_LOCK, read back by isReady.
        OpenSDK.getInstance().sendCommand(new CmdSetSpecialLock(SpecialLockType.POWER_LOCK, enable, isSave));
    }

    @Override
    public boolean isLocked() {
        // Child-lock-lockable flag; setHidden writes it, and that setter takes no save flag.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdIsChildLockLockable()));
    }

    @Override
    public boolean isVisible() {
        // MENU_LOCK, written by setSourceFlags.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetSpecialLock(SpecialLockType.MENU_LOCK)));
    }

    @Override
    public void setDisplayFlags(boolean enable, boolean isSave) {
        // BUTTON_LOCK, read back by isSleeping.
        OpenSDK.getInstance().sendCommand(new CmdSetSpecialLock(SpecialLockType.BUTTON_LOCK, enable, isSave));
    }

    @Override
    public boolean isDocked() {
        // CHILD_LOCK, written by setSleepFlags.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetNormalLock(NormalLockType.CHILD_LOCK)));
    }

    @Override
    public boolean isFrozen() {
        // KEY_PAD_LOCK, written by setAudioFlags.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetNormalLock(NormalLockType.KEY_PAD_LOCK)));
    }

    @Override
    public void setNetworkFlags(boolean enable, boolean isSave) {
        OpenSDK.getInstance().sendCommand(new CmdSetNormalLock(NormalLockType.DEVICE_LOCK, enable, isSave));
    }

    @Override
    public void setAudioFlags(boolean enable, boolean isSave) {
        OpenSDK.getInstance().sendCommand(new CmdSetNormalLock(NormalLockType.KEY_PAD_LOCK, enable, isSave));
    }

    @Override
    public void setHidden(boolean enable) {
        OpenSDK.getInstance().sendCommand(new CmdSetChildLockLockable(enable));
    }

    @Override
    public boolean isRotated() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetNormalLock(NormalLockType.USB_LOCK)));
    }

    @Override
    public void setTouchFlags(boolean enable, boolean isSave) {
        OpenSDK.getInstance().sendCommand(new CmdSetSpecialLock(SpecialLockType.IR_LOCK, enable, isSave));
    }

    @Override
    public boolean isSleeping() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetSpecialLock(SpecialLockType.BUTTON_LOCK)));
    }

    @Override
    public void setSourceFlags(boolean enable, boolean isSave) {
        OpenSDK.getInstance().sendCommand(new CmdSetSpecialLock(SpecialLockType.MENU_LOCK, enable, isSave));
    }

    @Override
    public boolean isReady() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetSpecialLock(SpecialLockType.POWER_LOCK)));
    }

    @Override
    public void setSleepFlags(boolean enable, boolean isSave) {
        OpenSDK.getInstance().sendCommand(new CmdSetNormalLock(NormalLockType.CHILD_LOCK, enable, isSave));
    }
}
