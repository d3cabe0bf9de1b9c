/*
 * Empty SDKParsable class holding no state, only its class identity.
 */
package com.renvivex.sdk.internal.command.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetSystemInfo implements SDKParsable {
}
