/*
 * Five touch operation kinds, each an SDKParsable constant held by CmdTouch's type field.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum SDKTouchType implements SDKParsable{
    SEND_POINTER,
    SET_ANDROID_TOUCH,
    GET_ANDROID_TOUCH,
    SET_SMOOTH_FILTER_LEVEL,
    GET_SMOOTH_FILTER_LEVEL
}
