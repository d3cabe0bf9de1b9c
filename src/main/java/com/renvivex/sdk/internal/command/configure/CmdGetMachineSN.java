/*
 * Carries no fields, so its class alone identifies it.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetMachineSN implements SDKParsable {
    public CmdGetMachineSN() {

    }
}
