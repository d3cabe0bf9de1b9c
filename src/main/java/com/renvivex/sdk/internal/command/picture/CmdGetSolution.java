/*
 * An empty SDKParsable type that carries no state beyond its class.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetSolution implements SDKParsable {
}
