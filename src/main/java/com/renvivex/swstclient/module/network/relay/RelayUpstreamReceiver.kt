package com.renvivex.swstclient.module.network.relay

import com.renvivex.libmediacodec.model.VideoFrameDataPool

import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.LengthFieldBasedFrameDecoder

class RelayUpstreamReceiver(private val dataReceiver: IDataReceivedListener) :
    LengthFieldBasedFrameDecoder(
        MAX_LENGTH,
        LENGTH_FIELD_OFFSET,
        LENGTH_FIELD_LENGTH,
        LENGTH_ADJUSTMENT,
        0
    ) {

    companion object {
        private const val MAX_LENGTH = 3 * 1024 * 1024
        private const val LENGTH_FIELD_OFFSET = 0

        //长度字段占四个字节
        private const val LENGTH_FIELD_LENGTH = 4

        //长度值之后还有四个字节的类型字段，不计入长度值
        private const val LENGTH_ADJUSTMENT = 4
    }

    override fun decode(context: ChannelHandlerContext?, buf: ByteBuf?): Any? {
        if (buf == null) return null
        val bb = super.decode(context, buf)
        if (bb != null) {
            val byteBuf = bb as ByteBuf
            val length: Int
            val type: Int
            val data: ByteArray
            try {
                length = byteBuf.readInt()
                type = byteBuf.readInt()
                data = ByteArray(length)
                byteBuf.readBytes(data, 0, length)
            } finally {
                byteBuf.release()
            }
            dataReceiver.onDataReceived(length, type, data)
            return VideoFrameDataPool.obtainVideoFrame(length, type.toLong(), data)
        }
        return null
    }

    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        cause.printStackTrace()
        ctx.close()
    }
}
