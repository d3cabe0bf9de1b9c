/*
 * Encodes outgoing Message objects into DatagramPackets sent to the one address fixed at
 * construction. isOldVersion chooses the wire format: either the bytes from
 * SWSTProtocolSdk.frameToBuffer, or a ShareInfo protobuf whose title holds the whole message as
 * JSON, which is the shape UdpMessageDecoder reads back. callEncode lets a caller run this
 * encoding directly, outside the pipeline.
 */
package com.renvivex.easiair.protocol.codec

import com.talretec.libshareprotocol.proto.ShareProto
import com.google.gson.Gson
import com.renvivex.easiair.protocol.Message
import com.renvivex.easiair.protocol.SWSTProtocolSdk
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.socket.DatagramPacket
import io.netty.handler.codec.MessageToMessageEncoder
import java.net.InetSocketAddress

class UdpMessageEncoder(targetIp: String, port: Int, private val isOldVersion: Boolean) :
    MessageToMessageEncoder<Message>() {
    private val mInetSocketAddress = InetSocketAddress(targetIp, port)

    private val gson = Gson()
    fun callEncode(ctx: ChannelHandlerContext?, msg: Message?, out: MutableList<Any>?) {
        encode(ctx, msg, out)
    }

    override fun encode(ctx: ChannelHandlerContext?, msg: Message?, out: MutableList<Any>?) {
        if (msg == null || ctx == null || out == null) {
            return
        }
        val buffer = ctx.alloc().buffer()
        if (isOldVersion) {
            buffer.writeBytes(SWSTProtocolSdk.frameToBuffer(msg))
        } else {
            // The Byte header fields are widened with toInt, so a commandId byte of -1 is written
            // as index -1.
            buffer.writeBytes(
                ShareProto.ShareInfo.newBuilder()
                    .setIndex(msg.commandId.toInt())
                    .setLevel(msg.commandType.toInt())
                    .setPriority(msg.sequence)
                    .setVersion(msg.version.toInt())
                    .setTitle(gson.toJson(msg)).build().toByteArray()
            )
        }
        out.add(
            DatagramPacket(
                buffer,
                mInetSocketAddress
            )
        )
    }
}
