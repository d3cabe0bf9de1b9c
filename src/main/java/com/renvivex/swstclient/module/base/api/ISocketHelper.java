package com.renvivex.swstclient.module.base.api;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import io.netty.channel.ChannelFutureListener;

public interface ISocketHelper extends IServiceInterface {
    int getState();
    void send(int i, byte[] data, int len, boolean fin);
    void sendTo(String address, byte[] data, int len);
    void sendWithListener(int channel, byte[] data, int len, ChannelFutureListener listener, boolean flush);
}
