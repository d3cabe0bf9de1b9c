/*
 * Routes socket work from other modules to the static SocketUtil methods through the ISocketHelper
 * interface, registered as an ARouter service.
 */
package com.renvivex.swstclient.module.network.helper;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.ISocketHelper;
import com.renvivex.swstclient.module.network.util.SocketUtil;

import io.netty.channel.ChannelFutureListener;

@Route(path = "/network/socketHelper")
public class SocketHelper implements ISocketHelper {

    @Override
    public void sendWithListener(int dType, byte[] data, int size, ChannelFutureListener listener, boolean isReliable) {
        SocketUtil.sendPayload(dType, data, size, listener, isReliable);
    }

    @Override
    public void sendData(int dType, byte[] data, int size, boolean isReliable) {
        SocketUtil.sendPayloadWithoutListener(dType, data, size, isReliable);
    }

    @Override
    public int getFreePort() {
        // Returns an OS-assigned port, or 11314 if a probe socket cannot be opened.
        return SocketUtil.findFreePort();
    }

    @Override
    public void sendSpsAndPps(String tag, byte[] byteArray, int bufferInfoSize) {
        SocketUtil.sendSpsAndPps(tag, byteArray, bufferInfoSize);
    }

    @Override
    public void init(Context context) {

    }
}
