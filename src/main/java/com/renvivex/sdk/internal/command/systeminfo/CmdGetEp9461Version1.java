/*
 * Field-less SDKParsable; its default constructor is the only way to create it.
 */
package com.renvivex.sdk.internal.command.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetEp9461Version1 implements SDKParsable {
}
