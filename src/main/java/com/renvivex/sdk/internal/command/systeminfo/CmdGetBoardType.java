/*
 * Field-less SDKParsable marker, so every instance holds no data at all.
 */
package com.renvivex.sdk.internal.command.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetBoardType implements SDKParsable {
}
