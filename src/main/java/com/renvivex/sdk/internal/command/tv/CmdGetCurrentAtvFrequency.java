/*
 * Parameter-free request type: an SDKParsable with no fields.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetCurrentAtvFrequency implements SDKParsable {
}
