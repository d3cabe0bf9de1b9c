/*
 * Empty SDKParsable whose class alone tells it apart.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetRs232Status implements SDKParsable {
}
