/*
 * Wraps any SDKParsable command in a CmdCommandBox carrying its class name and JSON form. The box
 * then goes to OpenSDK, either blocking with sendCommand or queued with postCommand.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.CmdCommandBox;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.util.ParseUtil;

/**
 * 具体发送命令类
 */
public class CommandSender {

    public static final CommandSender INSTANCE = new CommandSender();

    /**
     * Lets callers pass a null callback to sendAsync; the reply is then dropped.
     */
    private static void notifyCallback(ResponseCallback callback, SDKResponse response) {
        if (callback != null) {
            callback.onCall(response);
        }
    }

    public void sendAsync(SDKParsable command, ResponseCallback callback) {
        CmdCommandBox cmd = new CmdCommandBox(ParseUtil.getClassName(command), ParseUtil.toJson(command));
        OpenSDK.getInstance().postCommand(cmd, response -> notifyCallback(callback, response));
    }

    public SDKResponse sendSync(SDKParsable command) {
        CmdCommandBox cmd = new CmdCommandBox(ParseUtil.getClassName(command), ParseUtil.toJson(command));
        // Blocks until OpenSDK returns the response, which is passed back unparsed.
        return OpenSDK.getInstance().sendCommand(cmd);
    }
}
