/*
 * SDKParsable with an empty body, so nothing is stored per instance.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetTouchPoint implements SDKParsable {
}
