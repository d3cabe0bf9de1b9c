/*
 * Service contract for sending a byte buffer of a given size and data type, optionally with a
 * Netty ChannelFutureListener and a reliability flag, and for getting a free port.
 */
package com.renvivex.swstclient.module.base.api;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import io.netty.channel.ChannelFutureListener;

public interface ISocketHelper extends IServiceInterface {
    void sendWithListener(int dType, byte[] data, int size, ChannelFutureListener listener, boolean isReliable);
    void sendData(int dType, byte[] data, int size, boolean isReliable);
    int getFreePort();
    void sendSpsAndPps(String tag, byte[] byteArray, int bufferInfoSize);
}
