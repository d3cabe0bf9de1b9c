/*
 * Wraps one SDKShellResult as a response, held privately behind getShellResult and setShellResult.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKShellResult;

public class RespShellCommand implements SDKParsable {

    private SDKShellResult shellResult;

    private RespShellCommand() { }

    public SDKShellResult getShellResult() {
        return shellResult;
    }

    public void setShellResult(SDKShellResult shellResult) {
        this.shellResult = shellResult;
    }

    /**
     * Stores the result as given, so a null argument gives a null from the getter.
     */
    public RespShellCommand(SDKShellResult shellResult) {
        this();
        this.shellResult = shellResult;
    }
}
