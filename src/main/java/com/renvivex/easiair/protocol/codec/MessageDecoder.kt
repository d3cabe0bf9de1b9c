/*
 * Converts inbound ShareInfo protobuf objects into Message instances by deserialising the JSON
 * held in title and copying the header fields across. An array arriving on the pipeline is
 * flattened so each element is passed on separately, and any other input yields no output.
 */
package com.renvivex.easiair.protocol.codec

import com.talretec.libshareprotocol.proto.ShareProto
import com.google.gson.Gson
import com.renvivex.easiair.protocol.GsonProvider
import com.renvivex.easiair.protocol.Message
import com.renvivex.easiair.protocol.ProtocolConstant
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.MessageToMessageDecoder

class MessageDecoder : MessageToMessageDecoder<Any>() {
    private val gson: Gson = GsonProvider.provide()

    override fun decode(ctx: ChannelHandlerContext?, msg: Any?, out: MutableList<Any?>?) {
        if (msg is ShareProto.ShareInfo) {
            // 解析 ShareInfo
            val clz = ProtocolConstant.getClass(msg.level, msg.index)
            val info = gson.fromJson(msg.title, clz) as Message
            /**
             * title 用来存储 Json.
             */
            info.commandId = msg.index.toByte()
            // Each header value is narrowed with toByte, which keeps only the low eight bits, so
            // an index of 300 becomes commandId 44.
            info.commandType = msg.level.toByte()
            info.sequence = msg.priority
            info.timestamp = msg.timestamp
            info.version = msg.version.toByte()
            out?.add(info)
        } else if(msg is Array<*>) {
            for (item in msg) {
                out?.add(item)
            }
        }
    }
}
