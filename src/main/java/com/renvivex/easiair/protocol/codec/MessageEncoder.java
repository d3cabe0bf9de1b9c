/*
 * Converts a Message into a ShareInfo object using the same field mapping as CommandEncoder's
 * new-format path, and leaves serialization and framing to later handlers in the pipeline.
 */
package com.renvivex.easiair.protocol.codec;

import com.talretec.libshareprotocol.proto.ShareProto.ShareInfo;
import com.google.gson.Gson;
import com.renvivex.easiair.protocol.GsonProvider;
import com.renvivex.easiair.protocol.Message;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class MessageEncoder extends MessageToMessageEncoder<Message> {
    private Gson mGson = GsonProvider.INSTANCE.provide();

    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg,
                          List<Object> out) throws Exception {
        // This encoder does not stamp the time and does not check for null, so the timestamp is
        // whatever the message already carries.
        out.add(ShareInfo.newBuilder()
                .setIndex(msg.getCommandId())
                .setLevel(msg.getCommandType())
                .setTimestamp(msg.getTimestamp())
                .setVersion(msg.getVersion())
                .setPriority(msg.getSequence())
                .setTitle(mGson.toJson(msg))
                .build());
    }
}
