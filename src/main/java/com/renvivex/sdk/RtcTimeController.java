/*
 * Implements the ScreenController interface by mapping each of its three calls to one RTC timer
 * command sent through OpenSDK, and discards the reply each time.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.timer.CmdSetStartUpAlarm;
import com.renvivex.sdk.internal.command.timer.CmdSyncRtcTimeToSystem;
import com.renvivex.sdk.internal.command.timer.CmdSyncSystemTimeToRTC;

public class RtcTimeController implements device.control.ScreenController {

    public static final RtcTimeController INSTANCE = new RtcTimeController();

    @Override
    public void wakeUp() {
        OpenSDK.getInstance().sendCommand(new CmdSyncRtcTimeToSystem());
    }

    @Override
    public void goToSleep() {
        OpenSDK.getInstance().sendCommand(new CmdSyncSystemTimeToRTC());
    }

    @Override
    public void setBrightness(int milliseconds) {
        OpenSDK.getInstance().sendCommand(new CmdSetStartUpAlarm(milliseconds));
    }
}
