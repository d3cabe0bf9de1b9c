/*
 * Decodes each UDP datagram into UdpMessageWrapper objects that pair a message with the sender's
 * host and port. The payload is parsed as ShareInfo. A version of 0 sends the raw bytes through
 * SWSTProtocolSdk.bufferToFrame, which may yield several messages, while any other version
 * deserialises the JSON in title into a single Message.
 */
package com.renvivex.easiair.protocol.codec

import com.talretec.libshareprotocol.proto.ShareProto
import com.google.gson.Gson
import com.google.protobuf.InvalidProtocolBufferException
import com.renvivex.easiair.protocol.Message
import com.renvivex.easiair.protocol.ProtocolConstant
import com.renvivex.easiair.protocol.SWSTProtocolSdk
import com.renvivex.easiair.protocol.UdpMessageWrapper
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.socket.DatagramPacket
import io.netty.handler.codec.MessageToMessageDecoder

class UdpMessageDecoder : MessageToMessageDecoder<DatagramPacket>() {
    private val gson = Gson()
    override fun decode(
        ctx: ChannelHandlerContext?,
        msgPacket: DatagramPacket?,
        out: MutableList<Any>?
    ) {
        if (ctx == null || msgPacket == null || out == null) {
            return
        }
        val byteBuf = msgPacket.content() ?: return
        val bytes = ByteArray(byteBuf.readableBytes())
        byteBuf.readBytes(bytes)
        // Bytes that are not valid protobuf give an empty default ShareInfo whose version is 0, so
        // they take the legacy branch below rather than being dropped.
        val shareInfo = try {
            ShareProto.ShareInfo.parseFrom(bytes)
        } catch (e: InvalidProtocolBufferException) {
            ShareProto.ShareInfo.newBuilder().build()
        }
        if (shareInfo.version == 0) {
            // 兼容旧版设备
            SWSTProtocolSdk.bufferToFrame(ctx.channel().id().asLongText(), bytes)?.let {
                for (message in it) {
                    out.add(UdpMessageWrapper(message!!, msgPacket.sender().hostString, msgPacket.sender().port))
                }
            }
        } else {
            // Stays null if the class lookup, the JSON parsing or the cast throws, and the packet
            // then produces no output.
            var udpMessageWrapper: UdpMessageWrapper? = null
            try {
                val clz = ProtocolConstant.getClass(shareInfo.level, shareInfo.index)
                val info = gson.fromJson(shareInfo.title, clz) as Message
                //title 用来存储 Json。
                info.commandId = shareInfo.index.toByte()
                info.commandType = shareInfo.level.toByte()
                info.timestamp = shareInfo.timestamp
                info.sequence = shareInfo.priority
                info.version = shareInfo.version.toByte()
                udpMessageWrapper =
                    UdpMessageWrapper(info, msgPacket.sender().hostString, msgPacket.sender().port)
            } catch (e: Exception) {
            }
            if (udpMessageWrapper == null) {
                return
            }
            out.add(udpMessageWrapper)
        }
    }
}
