/*
 * Reads and writes the IP remote state through OpenSDK commands, and sends a publish-completed
 * notice on refresh; the class holds no state.
 */
package com.renvivex.sdk;

import device.control.IpRemoteController;

import com.renvivex.sdk.internal.command.netremote.CmdGetIIpRemoteStatus;
import com.renvivex.sdk.internal.command.netremote.CmdNotifyPublishCompleted;
import com.renvivex.sdk.internal.command.netremote.CmdSetIIpRemoteStatus;
import com.renvivex.sdk.internal.response.netremote.RespGetIIpRemoteState;
import com.renvivex.sdk.model.SDKIIpRemoteState;
import com.renvivex.sdk.util.ParseUtil;

public class SDKNetRemoteHelperImpl implements IpRemoteController {

    public static final SDKNetRemoteHelperImpl INSTANCE = new SDKNetRemoteHelperImpl();

    @Override
    public void setState(SDKIIpRemoteState state) {
        OpenSDK.getInstance().sendCommand(new CmdSetIIpRemoteStatus(state));
    }

    @Override
    public SDKIIpRemoteState getState() {
        // Returns only the state field of the parsed response.
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetIIpRemoteStatus()), RespGetIIpRemoteState.class).state;
    }

    @Override
    public void refresh() {
        // Sends the publish-completed notice with no payload and ignores the reply.
        OpenSDK.getInstance().sendCommand(new CmdNotifyPublishCompleted());
    }
}
