package com.renvivex.swstclient.module.network;

import com.renvivex.swstclient.module.base.api.network.EncodedFrame;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pool of the frames sent to the receiver: the encoder thread takes one per frame, the channel's
 * encoder gives it back once the bytes are written.
 */
public final class PacketPool {
    private static final int MAX_POOLED = 32;

    private static final ConcurrentLinkedQueue<EncodedFrame> POOL = new ConcurrentLinkedQueue<>();
    private static final AtomicInteger POOLED = new AtomicInteger();

    private PacketPool() {
    }

    public static EncodedFrame obtain() {
        EncodedFrame frame = POOL.poll();
        if (frame == null) {
            return new EncodedFrame();
        }
        POOLED.decrementAndGet();
        return frame;
    }

    public static void recycle(EncodedFrame frame) {
        if (frame == null) {
            return;
        }
        frame.reset();
        if (POOLED.incrementAndGet() <= MAX_POOLED) {
            POOL.offer(frame);
        } else {
            POOLED.decrementAndGet();
        }
    }

    public static void clear() {
        POOL.clear();
        POOLED.set(0);
    }
}
