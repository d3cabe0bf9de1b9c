/*
 * Implements the platform NetworkStatus interface on top of the SDK. Each method builds one
 * network command, sends it with OpenSDK.getInstance().sendCommand, and turns the returned
 * SDKResponse into the interface's return type through ParseUtil. Some methods parse into a
 * response class and unwrap one value. Others ask ParseUtil for a plain boolean or string. The
 * class keeps no state between calls, so the methods can be called in any order.
 */
package com.renvivex.sdk;

import device.control.NetworkStatus;

import com.renvivex.sdk.internal.command.network.CmdGetBridgeEthernetState;
import com.renvivex.sdk.internal.command.network.CmdGetIP;
import com.renvivex.sdk.internal.command.network.CmdGetMac;
import com.renvivex.sdk.internal.command.network.CmdGetNetworkInfo;
import com.renvivex.sdk.internal.command.network.CmdGetValidMAC;
import com.renvivex.sdk.internal.command.network.CmdIsCableNetworkConnected;
import com.renvivex.sdk.internal.command.network.CmdResetUsbPHY;
import com.renvivex.sdk.internal.command.network.CmdSetMac;
import com.renvivex.sdk.internal.command.network.CmdSyncBridgeMAC;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.network.RespGetBridgeEthernetState;
import com.renvivex.sdk.internal.response.systeminfo.RespGetNetworkInfo;
import com.renvivex.sdk.model.SDKBridgeState;
import com.renvivex.sdk.model.SDKNetworkInfo;
import com.renvivex.sdk.util.ParseUtil;

public class NetworkHelper implements NetworkStatus {

    /**
     * Shared instance; since the class holds no instance fields, every call goes straight to the
     * SDK and needs no setup beforehand.
     */
    public static final NetworkHelper INSTANCE = new NetworkHelper();

    @Override
    public String getMacAddress() {
        // sendCommand hands back the response itself, so the value is ready when this method
        // returns, unlike the postCommand callbacks used elsewhere in the SDK.
        SDKResponse sdkResponse = OpenSDK.getInstance().sendCommand(new CmdGetMac());
        // The reply is read as a RespStringResult and only its result string reaches the caller.
        RespStringResult parsed = ParseUtil.parseResponse(sdkResponse, RespStringResult.class);
        return parsed.getResult();
    }


    @Override
    public boolean resetUsbPhy() {
        SDKResponse sdkResponse = OpenSDK.getInstance().sendCommand(new CmdResetUsbPHY());
        // parseBoolean reduces the response to a boolean directly, without an intermediate
        // response class.
        return ParseUtil.parseBoolean(sdkResponse);
    }

    @Override
    public SDKNetworkInfo getNetworkInfo() {
        SDKResponse sdkResponse = OpenSDK.getInstance().sendCommand(new CmdGetNetworkInfo());
        // Only the info object inside the parsed RespGetNetworkInfo is returned; the wrapper is
        // discarded.
        RespGetNetworkInfo parsed = ParseUtil.parseResponse(sdkResponse, RespGetNetworkInfo.class);
        return parsed.getInfo();
    }

    @Override
    public boolean isReachable(String destination) {
        // The destination string is passed unchanged to CmdSetMac, and the answer is whatever
        // boolean ParseUtil reads from the reply.
        SDKResponse sdkResponse = OpenSDK.getInstance().sendCommand(new CmdSetMac(destination));
        return ParseUtil.parseBoolean(sdkResponse);
    }

    @Override
    public boolean isRoaming() {
        SDKResponse sdkResponse = OpenSDK.getInstance().sendCommand(new CmdIsCableNetworkConnected());
        RespBooleanResult parsed = ParseUtil.parseResponse(sdkResponse, RespBooleanResult.class);
        return parsed.getResult();
    }

    @Override
    public String getIpAddress() {
        SDKResponse sdkResponse = OpenSDK.getInstance().sendCommand(new CmdGetIP());
        // parseString reads the reply as a plain string, the same way parseBoolean reads a
        // boolean.
        return ParseUtil.parseString(sdkResponse);
    }

    @Override
    public void refresh() {
        // The response is ignored, so the caller gets no sign of whether the sync succeeded.
        OpenSDK.getInstance().sendCommand(new CmdSyncBridgeMAC());
    }

    @Override
    public SDKBridgeState getBridgeState() {
        SDKResponse sdkResponse = OpenSDK.getInstance().sendCommand(new CmdGetBridgeEthernetState());
        RespGetBridgeEthernetState parsed = ParseUtil.parseResponse(sdkResponse, RespGetBridgeEthernetState.class);
        // The state is read from a public field of the response class rather than through a
        // getter.
        return parsed.state;
    }

    @Override
    public String getGateway() {
        // Uses the same string-result path as getMacAddress, with CmdGetValidMAC as the command.
        SDKResponse sdkResponse = OpenSDK.getInstance().sendCommand(new CmdGetValidMAC());
        RespStringResult parsed = ParseUtil.parseResponse(sdkResponse, RespStringResult.class);
        return parsed.getResult();
    }

}
