/*
 * Adapts the static PacketPool to the IPayloadDataPool interface, registered with ARouter so other
 * modules can borrow and return EncodedFrame objects.
 */
package com.renvivex.swstclient.module.network.helper;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.network.IPayloadDataPool;

import com.renvivex.swstclient.module.base.api.network.EncodedFrame;

import com.renvivex.swstclient.module.network.PacketPool;

@Route(path = "/network/payloadDataPoolHelper")
public class PayloadDataPoolHelper implements IPayloadDataPool {
    @Override
    public void offer(EncodedFrame encodedFrame) {
        // Returns a frame to the pool, so the caller should stop using it afterwards.
        PacketPool.recycle(encodedFrame);
    }
    @Override
    public EncodedFrame take() {
        return PacketPool.obtain();
    }
    @Override
    public void clear() {
        PacketPool.clear();
    }
    @Override
    public void init(Context context) {

    }
}
