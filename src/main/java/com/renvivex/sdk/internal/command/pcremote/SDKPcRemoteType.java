/*
 * Lists two PC remote action types used by the CmdPcRemote type field.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum SDKPcRemoteType implements SDKParsable {

    NOTIFY_FRONT_KEY_EVENT,

    //Pc远程应用启动相关
    NOTIFY_APP_EVENT
}
