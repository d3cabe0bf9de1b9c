/*
 * Carries no fields; its class alone identifies this SDKParsable.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetCO2Value implements SDKParsable {
}
