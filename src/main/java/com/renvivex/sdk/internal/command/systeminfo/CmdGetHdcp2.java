/*
 * Empty SDKParsable type; nothing is stored, so instances are interchangeable.
 */
package com.renvivex.sdk.internal.command.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetHdcp2 implements SDKParsable {
}
