/*
 * Marker command with no fields; its class alone identifies the request.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdRestoreFakeStandbySource implements SDKParsable {
}
