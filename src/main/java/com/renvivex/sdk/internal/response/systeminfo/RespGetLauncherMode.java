/*
 * Wraps one SDKLauncherMode as a response, stored in the public launcherMode field by the public
 * constructor.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKLauncherMode;

public class RespGetLauncherMode implements SDKParsable {

    public SDKLauncherMode launcherMode;

    private RespGetLauncherMode() { }

    public RespGetLauncherMode(SDKLauncherMode launcherMode) {
        this();
        this.launcherMode = launcherMode;
    }
}
