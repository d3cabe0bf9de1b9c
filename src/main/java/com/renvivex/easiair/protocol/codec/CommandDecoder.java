/*
 * Decodes inbound TCP bytes in one of two wire formats, chosen per remote "ip:port" recorded in
 * ProtocolClientKeeper. The new format is a varint length followed by a protobuf ShareInfo. The
 * old format is a frame with a 4-byte length field, converted by SWSTProtocolSdk.bufferToFrame. A
 * peer with no record is tried as new first. It is recorded as old when the ShareInfo version is 0
 * or when parsing throws, and as new otherwise. On disconnect, a peer recorded as old has its
 * record removed and its SDK session released.
 */
package com.renvivex.easiair.protocol.codec;

import android.util.Log;

import com.talretec.libshareprotocol.proto.ShareProto.ShareInfo;
import com.renvivex.easiair.protocol.SWSTProtocolSdk;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.TooLongFrameException;
import io.netty.handler.codec.protobuf.ProtobufDecoder;

import java.util.List;

public class CommandDecoder extends ByteToMessageDecoder {
    private static final String TAG = "CommandDecoder";
    /**
     * This cap applies both to the varint length and to the old-format frame decoder.
     */
    public static final int MAX_FRAME_LENGTH = 65536;
    public static final int LENGTH_FIELD_OFFSET = 0;
    public static final int LENGTH_FIELD_LENGTH = 4;
    /**
     * In LengthFieldBasedFrameDecoder the frame size is value + 7 + 4, so a length-field value of
     * 10 yields a 21-byte frame that includes the length field.
     */
    public static final int LENGTH_ADJUSTMENT = 7;
    /**
     * Both inner decoders are created on first use and kept for the life of this handler, so the
     * frame decoder's internal state carries over between calls.
     */
    private InnerLengthBaseDecoder mInnerLengthBaseDecoder;
    private InnerProtocolHandler mInnerProtocolHandler;


    private void decoderOldVersion(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
            throws Exception {
        if (mInnerLengthBaseDecoder == null) {
            mInnerLengthBaseDecoder = new InnerLengthBaseDecoder();
        }
        mInnerLengthBaseDecoder.innerDecode(ctx, in, out);
    }


    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Boolean isOldVersion =
                ProtocolClientKeeper.INSTANCE.getRecord(CodecUtils.getChannelIPAndPort(ctx.channel()));
        if (isOldVersion != null && isOldVersion) {
            Log.d(TAG, "old version client disconnect, remove record and release sdk");
            ProtocolClientKeeper.INSTANCE.removeRecord(CodecUtils.getChannelIPAndPort(ctx.channel()));
            // This key must match the one InnerLengthBaseDecoder passes to bufferToFrame, so the
            // same SDK session is released.
            SWSTProtocolSdk.release("tcp" + ctx.channel().id().asLongText());
        }
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // A null result means the peer's format is not known yet, so the new format is tried.
        Boolean isOldVersion =
                ProtocolClientKeeper.INSTANCE.getRecord(CodecUtils.getChannelIPAndPort(ctx.channel()));
        if (isOldVersion != null && isOldVersion) {
            decoderOldVersion(ctx, in, out);
        } else { //默认解析新协议的数据，如果新协议解析失败直接交给老协议解析，如果老协议仍失败是因为数据完全不对，不考虑
            String clientAddress = CodecUtils.getChannelIPAndPort(ctx.channel());
            in.markReaderIndex();
            int markedRead = in.readerIndex();
            final int length = CodecUtils.readRawVarint32(in);
            // An unchanged reader index means the prefix is incomplete, and readRawVarint32 has
            // already rewound, so the handler waits for more data. A real zero-length prefix
            // advances the index and carries on.
            if (markedRead == in.readerIndex()) {
                return;
            }
            if (length < 0) {
                throw new CorruptedFrameException("negative length: " + length);
            }
            if (length > MAX_FRAME_LENGTH) {
                // All buffered bytes are dropped before the throw, so the oversized frame is not
                // parsed again on the next call.
                in.skipBytes(in.readableBytes());
                throw new TooLongFrameException("frame length exceeds " + MAX_FRAME_LENGTH + ": " + length);
            }
            if (in.readableBytes() < length) {
                // When the body is incomplete, the index is rewound to before the prefix so the
                // next call rereads the prefix and body together.
                in.resetReaderIndex();
            } else {
                if (mInnerProtocolHandler == null) {
                    mInnerProtocolHandler = new InnerProtocolHandler();
                }

                // Avoid unnecessary memory copy and simply slice the buffer
                ByteBuf decodeBuffer = in.readRetainedSlice(length);
                try {
                    // ProtobufDecoder parses every readable byte of the slice into one ShareInfo
                    // and adds it to out.
                    mInnerProtocolHandler.innerDecode(ctx, decodeBuffer, out);
                    if (!out.isEmpty()) {
                        Object decodedObject = out.get(0);
                        if (decodedObject instanceof ShareInfo) {
                            ShareInfo message = (ShareInfo) decodedObject;
                            int version = message.getVersion();
                            // Version 0 marks an old-format peer. The index rewinds to the mark
                            // set before the varint, the ShareInfo is discarded, and the same
                            // bytes are decoded again as an old frame. The record is written only
                            // if that succeeds; a throw lands in the catch below.
                            if (version == 0) {
                                in.resetReaderIndex();
                                out.clear();
                                decoderOldVersion(ctx, in, out);
                                ProtocolClientKeeper.INSTANCE.putRecord(
                                        clientAddress,
                                        true
                                );
                            } else {
                                ProtocolClientKeeper.INSTANCE.putRecord(
                                        clientAddress,
                                        false
                                );
                            }
                        }
                    }
                } catch (Exception e) {
                    // Log the error and fall back to the old version protocol
                    Log.e(TAG, "Error decoding TalretecMessage, falling back to old protocol", e);
                    // The index returns to the mark set before the varint, so the old decoder sees
                    // the bytes from the start.
                    in.resetReaderIndex(); // Reset the reader index to avoid data corruption
                    out.clear(); // Clear any partial results
                    try {
                        decoderOldVersion(ctx, in, out);
                        ProtocolClientKeeper.INSTANCE.putRecord(clientAddress, true);
                    } catch (Exception ex) {
                        Log.e(TAG, "Error decoding with old version protocol", ex);
                        throw ex; // Re-throw to let Netty handle the exception
                    }
                } finally {
                    // readRetainedSlice added a reference, and it is dropped here on both the
                    // success and the failure paths.
                    if (decodeBuffer.refCnt() > 0) {
                        decodeBuffer.release();
                    }
                }
            }
        }
    }

    /**
     * Calls LengthFieldBasedFrameDecoder's protected decode directly on this handler's cumulation
     * buffer. The super arguments are strip 0 (LENGTH_FIELD_OFFSET) and failFast false.
     */
    private class InnerLengthBaseDecoder extends LengthFieldBasedFrameDecoder {
        public InnerLengthBaseDecoder() {
            super(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET, LENGTH_FIELD_LENGTH, LENGTH_ADJUSTMENT,
                    LENGTH_FIELD_OFFSET, false);
        }

        public void innerDecode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
                throws Exception {
            // Ensure the input buffer is valid
            if (in == null) {
                Log.e(TAG, "decode ByteBuf is null");
                return;
            }

            // Use the parent decode method which returns a frame
            Object msg = super.decode(ctx, in);
            // A null frame means the frame is not complete yet; nothing is added, and the bytes
            // stay in the buffer for the next call.
            if (msg != null) {
                ByteBuf buf = (ByteBuf) msg;
                Log.d(TAG, "InnerLengthBaseDecoder got ByteBuf with refCnt: " + buf.refCnt() +
                        ", readableBytes: " + buf.readableBytes());

                // Always ensure the buffer is released when we're done with it
                try {
                    // Extract the bytes, create the frame and add it to the output list
                    byte[] bytes = new byte[buf.readableBytes()];
                    buf.readBytes(bytes);
                    // No bytes were stripped, so the array passed to bufferToFrame starts with the
                    // 4-byte length field.
                    out.add(SWSTProtocolSdk.bufferToFrame(
                            "tcp" + ctx.channel().id().asLongText(),
                            bytes
                    ));
                } finally {
                    // Release the buffer only while it is still referenced
                    if (buf.refCnt() > 0) {
                        buf.release();
                        Log.d(TAG, "InnerLengthBaseDecoder released ByteBuf, refCnt after release: " + buf.refCnt());
                    } else {
                        // Just log but don't release again
                        Log.w(TAG, "InnerLengthBaseDecoder ByteBuf already released, refCnt: " + buf.refCnt());
                    }
                }
            }
        }
    }

    /**
     * Exposes ProtobufDecoder's protected decode so it can parse the retained slice outside the
     * pipeline.
     */
    private class InnerProtocolHandler extends ProtobufDecoder {
        public InnerProtocolHandler() {
            super(ShareInfo.getDefaultInstance());
        }

        public void innerDecode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out)
                throws Exception {
            super.decode(ctx, msg, out);
        }
    }
}
