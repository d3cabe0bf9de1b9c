/*
 * Field-less SDKParsable marker needing no arguments to build.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetTouchStatus implements SDKParsable{
}
