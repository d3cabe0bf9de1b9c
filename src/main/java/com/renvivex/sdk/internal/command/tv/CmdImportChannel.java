package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 导入频道
 */
public class CmdImportChannel implements SDKParsable {
}
