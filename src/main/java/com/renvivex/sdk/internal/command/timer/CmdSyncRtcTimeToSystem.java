/*
 * Empty SDKParsable class with no fields, carrying only its type.
 */
package com.renvivex.sdk.internal.command.timer;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSyncRtcTimeToSystem implements SDKParsable {
}
