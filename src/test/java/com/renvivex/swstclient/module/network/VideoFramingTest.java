package com.renvivex.swstclient.module.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.renvivex.swstclient.module.base.api.network.EncodedFrame;
import com.renvivex.swstclient.module.network.codec.ScreenProjectionEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.EncoderException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frames written on the mirroring video/audio sockets. */
@RunWith(RobolectricTestRunner.class)
public class VideoFramingTest {

    @Before
    public void setUp() {
        PacketPool.clear();
    }

    private static EncodedFrame frame(byte[] data, int size, int type, int index) {
        EncodedFrame frame = PacketPool.obtain();
        frame.setData(data);
        frame.setSize(size);
        frame.setType(type);
        frame.setIndex(index);
        return frame;
    }

    @Test
    public void ctcpReceiverGetsLengthIndexTypeThenBytes() {
        EmbeddedChannel channel = new EmbeddedChannel(new ScreenProjectionEncoder(true));
        byte[] nal = {0, 0, 0, 1, 0x65, 1, 2, 3, 9, 9};
        EncodedFrame frame = frame(nal, 8, 0, 7);
        channel.writeOutbound(frame);

        ByteBuf out = channel.readOutbound();
        assertEquals(8, out.readInt());
        assertEquals(7, out.readInt());
        assertEquals(0, out.readInt());
        byte[] payload = new byte[out.readableBytes()];
        out.readBytes(payload);
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x65, 1, 2, 3}, payload);
        out.release();
        // the written frame went back to the pool, cleared
        EncodedFrame again = PacketPool.obtain();
        assertSame(frame, again);
        assertEquals(0, again.getLength());
    }

    @Test
    public void olderReceiverGetsNoIndex() {
        EmbeddedChannel channel = new EmbeddedChannel(new ScreenProjectionEncoder(false));
        channel.writeOutbound(frame(new byte[]{5, 6, 7}, 3, 1234, 99));

        ByteBuf out = channel.readOutbound();
        assertEquals(3 + 8, out.readableBytes());
        assertEquals(3, out.readInt());
        assertEquals(1234, out.readInt());
        assertEquals(5, out.readByte());
        out.release();
    }

    @Test
    public void frameShorterThanItsLengthFails() {
        EmbeddedChannel channel = new EmbeddedChannel(new ScreenProjectionEncoder(false));
        try {
            channel.writeOutbound(frame(new byte[]{1, 2}, 5, 0, 0));
            fail("a frame whose data is shorter than its length must not be written");
        } catch (EncoderException expected) {
            // IndexOutOfBounds from writeBytes
        }
        assertEquals(null, channel.readOutbound());
    }
}
