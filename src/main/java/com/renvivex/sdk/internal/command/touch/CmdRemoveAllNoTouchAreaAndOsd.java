package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

//删除所有手触屏障（清空）
public class CmdRemoveAllNoTouchAreaAndOsd implements SDKParsable {
}
