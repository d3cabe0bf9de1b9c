/*
 * Splits inbound bytes into frames using a one-byte length at offset 2, then copies each frame
 * into an array and parses it into a CtcpPackage.
 */
package com.renvivex.easiair.protocol.codec;

import com.renvivex.easiair.protocol.ctcp.CtcpPackage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class CtcpDecoder extends LengthFieldBasedFrameDecoder {
    public static final int MAX_FRAME_LENGTH = 256;
    public static final int LENGTH_FIELD_OFFSET = 2;
    public static final int LENGTH_FIELD_LENGTH = 1;
    /**
     * The length byte counts the whole frame. The frame size is value - 3 + 3, so a length byte of
     * 20 gives a 20-byte frame, header included.
     */
    public static final int LENGTH_ADJUSTMENT = -3;
    public static final int INITIAL_BYTES_TO_STRIP = 0;

    public CtcpDecoder() {
        super(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET, LENGTH_FIELD_LENGTH, LENGTH_ADJUSTMENT,
                INITIAL_BYTES_TO_STRIP);
    }


    @Override
    protected Object decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf) throws Exception {
        Object msg = super.decode(channelHandlerContext, byteBuf);
        if (null != msg) {
            ByteBuf buf = (ByteBuf) msg;
            CtcpPackage ctcpPackage;
            try {
                byte[] bytes = new byte[buf.readableBytes()];
                buf.readBytes(bytes);
                ctcpPackage = new CtcpPackage();
                ctcpPackage.fromByteArray(bytes);
            } finally {
                // The frame buffer is released after copying, even when fromByteArray throws.
                buf.release();
            }

            return ctcpPackage;
        } else {
            return null;
        }
    }
}
