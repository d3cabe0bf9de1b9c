package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 获取 Tv 模拟频道数量
 */
public class CmdGetAtvProgramCount implements SDKParsable {
}
