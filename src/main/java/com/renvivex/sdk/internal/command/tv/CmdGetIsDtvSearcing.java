package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 获取 Tv 数字频道是否搜索中
 */
public class CmdGetIsDtvSearcing implements SDKParsable {
}
