package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 导出频道
 */
public class CmdExportChannel implements SDKParsable {
}
