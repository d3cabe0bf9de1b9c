package com.renvivex.easiair.protocol.volume;

import com.renvivex.easiair.protocol.Message;

/**
 * 投屏端主动请求被投屏设备音量信息的请求
 */
public class VolumeGetRequest extends Message {
}
