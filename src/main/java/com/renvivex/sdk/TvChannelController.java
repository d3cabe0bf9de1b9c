/*
 * Maps the AudioController interface onto TV tuning and scan commands sent through OpenSDK. Most
 * calls use sendCommand and return its reply parsed as an int or boolean, or ignore the reply.
 * Three calls use postCommand instead. Each passes a callback that runs the caller's Action if it
 * is non-null, and none of them uses the response it receives. The class holds no state between
 * calls.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.tv.CmdChangeAtvChannel;
import com.renvivex.sdk.internal.command.tv.CmdExportChannel;
import com.renvivex.sdk.internal.command.tv.CmdGetAtvPercentFromFrequency;
import com.renvivex.sdk.internal.command.tv.CmdGetAtvProgramCount;
import com.renvivex.sdk.internal.command.tv.CmdGetCurrentAtvFrequency;
import com.renvivex.sdk.internal.command.tv.CmdGetCurrentChannelNumber;
import com.renvivex.sdk.internal.command.tv.CmdGetHasTvSource;
import com.renvivex.sdk.internal.command.tv.CmdGetIsAtvSearcing;
import com.renvivex.sdk.internal.command.tv.CmdGetIsDtvSearcing;
import com.renvivex.sdk.internal.command.tv.CmdImportChannel;
import com.renvivex.sdk.internal.command.tv.CmdSetAtvChannel;
import com.renvivex.sdk.internal.command.tv.CmdSetDtvChannel;
import com.renvivex.sdk.internal.command.tv.CmdStartAtvAutoScan;
import com.renvivex.sdk.internal.command.tv.CmdStartAtvManualScan;
import com.renvivex.sdk.internal.command.tv.CmdStartAtvMicroTune;
import com.renvivex.sdk.internal.command.tv.CmdStartDtvAutoScan;
import com.renvivex.sdk.internal.command.tv.CmdStopAtvAutoScan;
import com.renvivex.sdk.internal.command.tv.CmdStopDtvAutoScan;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.util.ParseUtil;

public class TvChannelController implements device.control.AudioController {

    public static final TvChannelController INSTANCE = new TvChannelController();

    @Override
    public int adjustVolume(int frequency) {
        // The argument goes to CmdGetAtvPercentFromFrequency as a frequency, and that command's
        // parsed int reply is returned as is.
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(new CmdGetAtvPercentFromFrequency(frequency)));
    }

    @Override
    public boolean isMuted() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetIsDtvSearcing()));
    }

    @Override
    public void toggleMute() {
        OpenSDK.getInstance().sendCommand(new CmdStopDtvAutoScan());
    }

    @Override
    public void addAction(Action action) {
        // postCommand takes a reply callback here. addAction starts the DTV auto scan and
        // removeAction starts the ATV one, and each hands the caller's Action to its own notify
        // method.
        OpenSDK.getInstance().postCommand(new CmdStartDtvAutoScan(), response -> notifyDtvAutoScanFinished(action, response));
    }

    @Override
    public void removeAction(Action action) {
        OpenSDK.getInstance().postCommand(new CmdStartAtvAutoScan(), response -> notifyAtvAutoScanFinished(action, response));
    }

    @Override
    public void reset() {
        // reset and toggleMute send the ATV and DTV stop-scan commands respectively; both replies
        // are discarded.
        OpenSDK.getInstance().sendCommand(new CmdStopAtvAutoScan());
    }

    @Override
    public boolean isPlaying() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetHasTvSource()));
    }

    @Override
    public int getVolume() {
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(new CmdGetCurrentAtvFrequency()));
    }

    @Override
    public boolean isSpeakerOn() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetIsAtvSearcing()));
    }

    @Override
    public void setSpeakerOn(boolean on) {
        OpenSDK.getInstance().sendCommand(new CmdChangeAtvChannel(on));
    }

    @Override
    public void fadeVolume(boolean on, Action action) {
        // Like the two auto-scan starters, this passes the on flag into CmdStartAtvManualScan and
        // leaves the Action to the callback.
        OpenSDK.getInstance().postCommand(new CmdStartAtvManualScan(on), response -> notifyAtvManualScanFinished(action, response));
    }

    @Override
    public boolean isHeadsetPlugged() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdExportChannel()));
    }

    @Override
    public void setVolume(int frequency) {
        // setVolume sends a DTV channel command with the int; setChannel sends an ATV channel
        // command with its channel number.
        OpenSDK.getInstance().sendCommand(new CmdSetDtvChannel(frequency));
    }

    @Override
    public boolean isMicMuted() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdImportChannel()));
    }

    @Override
    public int getMaxVolume() {
        // getMaxVolume and getMinVolume return the ATV program count and the current channel
        // number as parsed ints.
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(new CmdGetAtvProgramCount()));
    }

    @Override
    public void setMicMuted(boolean on) {
        OpenSDK.getInstance().sendCommand(new CmdStartAtvMicroTune(on));
    }

    @Override
    public int getMinVolume() {
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(new CmdGetCurrentChannelNumber()));
    }

    @Override
    public void setChannel(int channelNumber) {
        OpenSDK.getInstance().sendCommand(new CmdSetAtvChannel(channelNumber));
    }

    /**
     * All three notify methods share one body: they run the Action if it is not null and ignore
     * the response. The Action therefore runs whatever the response holds.
     */
    private static void notifyDtvAutoScanFinished(Action action, SDKResponse response) {
        if (action != null) {
            action.run();
        }
    }

    private static void notifyAtvManualScanFinished(Action action, SDKResponse response) {
        if (action != null) {
            action.run();
        }
    }

    private static void notifyAtvAutoScanFinished(Action action, SDKResponse response) {
        // A null Action means no notification, but the scan command has still been posted.
        if (action != null) {
            action.run();
        }
    }
}
