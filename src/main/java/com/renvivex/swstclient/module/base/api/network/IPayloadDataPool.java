package com.renvivex.swstclient.module.base.api.network;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import network.EncodedFrame;

public interface IPayloadDataPool extends IServiceInterface {
    void clear();
    void put(EncodedFrame encodedFrame);
    EncodedFrame take();
}
