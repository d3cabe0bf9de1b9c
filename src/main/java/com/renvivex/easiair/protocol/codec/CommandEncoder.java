/*
 * Encodes outgoing Message objects in the format recorded for the peer's "ip:port". A peer
 * recorded as old gets the bytes from SWSTProtocolSdk.frameToBuffer. Every other peer, including
 * one with no record yet, gets a ShareInfo protobuf behind a varint length, which matches
 * CommandDecoder's new-format path. The message's timestamp is overwritten with the send time
 * before either encoding.
 */
package com.renvivex.easiair.protocol.codec;

import android.util.Log;

import com.talretec.libshareprotocol.proto.ShareProto.ShareInfo;
import com.google.gson.Gson;
import com.renvivex.easiair.protocol.GsonProvider;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.SWSTProtocolSdk;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

public class CommandEncoder extends MessageToByteEncoder<Message> {

    private static final String TAG = "CommandEncoder";
    /**
     * The whole Message is serialized to JSON into the ShareInfo title, while the other ShareInfo
     * fields copy selected values.
     */
    private Gson mGson = GsonProvider.INSTANCE.provide();

    private InnerProtobufVarint32LengthFieldPrepender mProtobufVarint32LengthFieldPrepender;


    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, Message pkg,
                          ByteBuf byteBuf) throws Exception {
        if (pkg == null) {
            Log.e(TAG, "encode package is null");
            throw new NullPointerException("package is null");
        }
        String clientAddress = CodecUtils.getChannelIPAndPort(channelHandlerContext.channel());
        Boolean isOldVersion = ProtocolClientKeeper.INSTANCE.getRecord(clientAddress);
        // The timestamp is set before logging and serialization, so the logged text and both
        // encodings carry the send time.
        pkg.setTimestamp(System.currentTimeMillis());
        // Messages whose command type and command id are both 0 are encoded without being logged.
        if (pkg.getCommandType() != 0
                || pkg.getCommandId() != 0) {
            Log.d(TAG, "send message: " + pkg + " isOldVersion: " + isOldVersion);
        }
        if (isOldVersion != null && isOldVersion) {
            pkg.setTimestamp(System.currentTimeMillis());
            byteBuf.writeBytes(SWSTProtocolSdk.frameToBuffer(pkg));
        } else {
            // The fields map as follows: commandId becomes index, commandType becomes level, and
            // sequence becomes priority. Version and timestamp keep their names.
            ByteBuf msg = Unpooled.wrappedBuffer(ShareInfo.newBuilder()
                    .setIndex(pkg.getCommandId())
                    .setLevel(pkg.getCommandType())
                    .setTimestamp(pkg.getTimestamp())
                    .setVersion(pkg.getVersion())
                    .setPriority(pkg.getSequence())
                    .setTitle(mGson.toJson(pkg))
                    .build().toByteArray());
            if (mProtobufVarint32LengthFieldPrepender == null) {
                mProtobufVarint32LengthFieldPrepender =
                        new InnerProtobufVarint32LengthFieldPrepender();
            }
            // The encoder writes the varint size of msg and then msg into byteBuf; for example, a
            // 300-byte message gets the prefix bytes 0xAC 0x02.
            mProtobufVarint32LengthFieldPrepender.encode(channelHandlerContext, msg, byteBuf);
        }
    }

    /**
     * Exists only to make the prepender's protected encode callable from CommandEncoder.
     */
    class InnerProtobufVarint32LengthFieldPrepender
            extends ProtobufVarint32LengthFieldPrepender {
        @Override
        public void encode(ChannelHandlerContext ctx, ByteBuf in, ByteBuf out) throws Exception {
            super.encode(ctx, in, out);
        }
    }
}
