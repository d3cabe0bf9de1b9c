/*
 * A deprecated facade over the video recorder service. Most calls post one VideoRecorderAction
 * through CmdPostVideoRecorderAction, while network info, record locking and state changes use
 * their own commands. Every call waits on sendCommand; only getNetworkInfo reads the reply, and
 * the class keeps no state.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.command.recorder.CmdChangeVideoRecorderLockState;
import com.renvivex.sdk.internal.command.recorder.CmdChangeVideoRecorderState;
import com.renvivex.sdk.internal.command.recorder.CmdPostVideoRecorderAction;
import com.renvivex.sdk.internal.command.recorder.CmdSetVideoRecorderIP;
import com.renvivex.sdk.internal.command.recorder.VideoRecorderAction;
import com.renvivex.sdk.internal.response.recorder.RespGetVideoRecorderNetworkInfo;
import com.renvivex.sdk.util.ParseUtil;

@Deprecated
public class VideoRecorderHelper implements ISDKVideoRecorderHelper {

    public static final VideoRecorderHelper INSTANCE = new VideoRecorderHelper();

    @Override
    public void prepare() {
        // prepare posts the VR_STATE action and discards whatever reply comes back.
        OpenSDK.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.VR_STATE));
    }

    @Override
    public void setNetworkInfo(SDKVideoRecorderNetworkInfo info) {
        OpenSDK.getInstance().sendCommand(new CmdSetVideoRecorderIP(info));
    }

    @Override
    public SDKVideoRecorderNetworkInfo getNetworkInfo() {
        // The GET_VR_IP action goes through the same posting command as the other actions, and its
        // reply is decoded as RespGetVideoRecorderNetworkInfo.
        RespGetVideoRecorderNetworkInfo response = ParseUtil
            .parseResponse(OpenSDK.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.GET_VR_IP)),
                RespGetVideoRecorderNetworkInfo.class);
        // Returns the response's public info field itself.
        return response.info;
    }

    @Override
    public void stop() {
        // stop posts WAKEUP_VR, and reset posts CLOSE_VR.
        OpenSDK.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.WAKEUP_VR));
    }

    @Override
    public void finish() {
        OpenSDK.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.FINISH_RECORDER));
    }

    @Override
    public void setRecordEnabled(boolean enabled) {
        // setRecordEnabled sends the lock-state command with the flag. This is a separate path
        // from lock and unlock, which post the LOCK_VR and UNLOCK_VR actions.
        OpenSDK.getInstance().sendCommand(new CmdChangeVideoRecorderLockState(enabled));
    }

    @Override
    public void setRecorderState(SDKVideoRecorderState state) {
        OpenSDK.getInstance().sendCommand(new CmdChangeVideoRecorderState(state));
    }

    @Override
    public void reset() {
        OpenSDK.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.CLOSE_VR));
    }

    @Override
    public void lock() {
        OpenSDK.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.LOCK_VR));
    }

    @Override
    public void pause() {
        OpenSDK.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.PAUSE_RECORDER));
    }

    @Override
    public void start() {
        // start posts START_RECORDER and pause posts PAUSE_RECORDER; neither checks the current
        // recorder state first.
        OpenSDK.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.START_RECORDER));
    }

    @Override
    public void unlock() {
        OpenSDK.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.UNLOCK_VR));
    }
}
