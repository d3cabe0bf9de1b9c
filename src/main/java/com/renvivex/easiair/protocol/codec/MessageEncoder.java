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
        out.add(ShareInfo.newBuilder()
                .setCommandId(msg.getCommandId())
                .setCommandType(msg.getCommandType())
                .setTimestamp(msg.getTimestamp())
                .setVersion(msg.getVersion())
                .setSequence(msg.getSequence())
                .setJson(mGson.toJson(msg))
                .build());
    }
}
