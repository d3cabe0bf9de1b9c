/*
 * Payload with no fields; constructing an instance supplies no extra values.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetMaxSupportedPowerControlTaskNumber implements SDKParsable {
    public CmdGetMaxSupportedPowerControlTaskNumber() {

    }
}
