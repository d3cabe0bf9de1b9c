/*
 * Writes the bytes from a CtcpPackage's toByteArray into the outbound buffer.
 */
package com.renvivex.easiair.protocol.codec;

import android.util.Log;

import com.renvivex.easiair.protocol.ctcp.CtcpPackage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class CtcpEncoder extends MessageToByteEncoder<CtcpPackage> {
    private static final String TAG = "CtcpEncoder";

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, CtcpPackage pkg,
                          ByteBuf byteBuf) throws Exception {
        // A null package is logged, and nothing is written to the buffer.
        if (pkg == null) {
            Log.e(TAG, "msg was null");
            return;
        }
        byteBuf.writeBytes(pkg.toByteArray());
    }
}
