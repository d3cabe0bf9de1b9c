package com.renvivex.swstclient.module.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import com.renvivex.swstclient.module.base.api.network.EncodedFrame;
import com.renvivex.swstclient.module.network.PacketPool;

/**
 * Frame layout is a 4-byte length, a 4-byte index only with ctcp, a 4-byte frame type, then length
 * data bytes. The receiver must use the same ctcp setting. super(false) asks for heap buffers.
 */
@ChannelHandler.Sharable
public class ScreenProjectionEncoder extends MessageToByteEncoder<EncodedFrame> {

    private final boolean mSupportCtcp;

    public ScreenProjectionEncoder(boolean supportCtcp) {
        super(false);
        mSupportCtcp = supportCtcp;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, EncodedFrame packet, ByteBuf out) throws Exception {
        if (packet == null) {
            throw new NullPointerException("package is null");
        }
        out.writeInt(packet.getLength());
        if (mSupportCtcp) {
            out.writeInt(packet.getIndex());
        }
        out.writeInt(packet.getFrameType());
        out.writeBytes(packet.getData(), 0, packet.getLength());
        // The frame returns to the pool only after its bytes are copied, so it must not be used
        // after encode.
        PacketPool.recycle(packet);
    }
}
