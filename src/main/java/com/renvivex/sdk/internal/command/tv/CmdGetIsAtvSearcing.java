package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 此方法无参数,获取 Tv 模拟频道是否搜索中
 */
public class CmdGetIsAtvSearcing implements SDKParsable {
}
