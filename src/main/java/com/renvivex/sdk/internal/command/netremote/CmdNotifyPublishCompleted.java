/*
 * Parameterless command object with no fields, so its class alone identifies the request.
 */
package com.renvivex.sdk.internal.command.netremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdNotifyPublishCompleted implements SDKParsable{

    public CmdNotifyPublishCompleted(){
    }
}
