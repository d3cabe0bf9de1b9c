/*
 * Names the two audio settings that can be toggled on or off.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum AudioSettingType implements SDKParsable{
    SONICS, // 超重低音
    SURROUND // 低音环绕
}
