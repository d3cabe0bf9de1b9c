package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 获取 Tv 当前频道号
 */
public class CmdGetCurrentChannelNumber implements SDKParsable {
}
