/*
 * Takes each decoded AbsPayload from the pipeline, records its byte count and receive time with
 * ConnectionInfoProvider, and hands it to the registered PayloadDataListener, if any.
 */
package com.renvivex.swstclient.module.network.codec;

import android.os.SystemClock;

import com.renvivex.libmediacodec.model.AbsPayload;
import com.renvivex.swstclient.module.network.ConnectionInfoProvider;

import com.renvivex.swstclient.module.base.api.network.PayloadDataListener;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class PayloadDataDecoder extends SimpleChannelInboundHandler<AbsPayload> {

    private static final String TAG = "PayLoadDataDecoder";

    private PayloadDataListener dataListener;

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, AbsPayload dataPayloadPackage) {
        if (dataPayloadPackage != null) {
            int byteSize = dataPayloadPackage.getData().length;
            // elapsedRealtime is used here, unlike the uptime clock in the heartbeat path.
            long time = SystemClock.elapsedRealtime();
            ConnectionInfoProvider.INSTANCE.recordDataReceived(byteSize, time);
        }
        // The field is read once into a local, so the null check and the call use the same
        // listener even if setDataListener runs on another thread.
        PayloadDataListener listener = dataListener;
        if (listener != null) {
            // SimpleChannelInboundHandler auto-releases reference-counted messages after
            // channelRead0 returns, so a listener should not keep such a payload beyond this call.
            listener.onPayload(dataPayloadPackage);
        }
    }

    public void setDataListener(PayloadDataListener listener) {
        this.dataListener = listener;
    }
}
