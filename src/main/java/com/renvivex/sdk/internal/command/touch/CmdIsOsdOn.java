/*
 * SDKParsable with no members; its class is all it carries.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdIsOsdOn implements SDKParsable {
}
