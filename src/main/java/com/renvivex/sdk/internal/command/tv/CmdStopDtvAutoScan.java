package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 此方法无参数,停止 Tv 数字频道搜索
 */
public class CmdStopDtvAutoScan implements SDKParsable {
}
