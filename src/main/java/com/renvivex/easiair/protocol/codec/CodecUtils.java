/*
 * Holds static helpers for the TCP codecs. One helper turns a channel's remote address into an
 * "ip:port" string, which CommandDecoder and CommandEncoder use as the key into
 * ProtocolClientKeeper. The other reads a base-128 varint length prefix, and when the prefix is
 * incomplete it leaves the buffer's reader index where it was.
 */
package com.renvivex.easiair.protocol.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.handler.codec.CorruptedFrameException;

import java.net.InetSocketAddress;

class CodecUtils {
    private CodecUtils() {
    }

    public static String getChannelIPAndPort(Channel channel) {
        // The cast requires the remote address to be an InetSocketAddress; any other address type
        // raises ClassCastException.
        InetSocketAddress inetSocketAddress = (InetSocketAddress) channel.remoteAddress();
        String ip = inetSocketAddress.getAddress().getHostAddress();
        int port = inetSocketAddress.getPort();
        return ip + ":" + port;
    }

    /**
     * Reads variable length 32bit int from buffer.
     * @return decoded int if a varint could be read, {@code 0} if more bytes are needed to be
     * received.
     * @throws CorruptedFrameException if the read bytes are a malformed varint.
     */
    public static int readRawVarint32(ByteBuf buf) {
        if (!buf.isReadable()) {
            return 0;
        }
        // Every incomplete branch below resets to this mark and returns 0. A caller must therefore
        // compare reader indexes to tell "need more bytes" apart from a genuine zero.
        buf.markReaderIndex();
        byte tmp = buf.readByte();
        // A clear high bit means a one-byte value from 0 to 127; for example, 0x05 yields 5.
        if (tmp >= 0) {
            return tmp;
        } else {
            // Each byte adds its low seven bits, least significant group first. For example, bytes
            // 0xAC 0x02 give 0x2C | (2 << 7) = 44 + 256 = 300.
            int result = tmp & 127;
            if (!buf.isReadable()) {
                buf.resetReaderIndex();
                return 0;
            }
            if ((tmp = buf.readByte()) >= 0) {
                result |= tmp << 7;
            } else {
                result |= (tmp & 127) << 7;
                if (!buf.isReadable()) {
                    buf.resetReaderIndex();
                    return 0;
                }
                if ((tmp = buf.readByte()) >= 0) {
                    result |= tmp << 14;
                } else {
                    result |= (tmp & 127) << 14;
                    if (!buf.isReadable()) {
                        buf.resetReaderIndex();
                        return 0;
                    }
                    if ((tmp = buf.readByte()) >= 0) {
                        result |= tmp << 21;
                    } else {
                        result |= (tmp & 127) << 21;
                        if (!buf.isReadable()) {
                            buf.resetReaderIndex();
                            return 0;
                        }
                        // Only the low four bits of the fifth byte fit into the int, so bit 31 can
                        // be set and the result can be negative. A fifth byte with its high bit
                        // set would mean a sixth byte, and that is rejected.
                        result |= (tmp = buf.readByte()) << 28;
                        if (tmp < 0) {
                            throw new CorruptedFrameException("malformed varint.");
                        }
                    }
                }
            }
            return result;
        }
    }
}
