package com.renvivex.easiair.protocol.volume;

import com.renvivex.easiair.protocol.Message;

/**
 * 投屏端向被投屏端发送，“请求开启音量监听”的请求
 */
public class VolumeMonitorRequest extends Message {
}
