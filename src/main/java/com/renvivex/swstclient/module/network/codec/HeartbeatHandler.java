/*
 * Sends heartbeats and tracks server silence for one Netty channel, reacting to the
 * IdleStateEvents that reach userEventTriggered. A write-idle event sends a reused heartbeat
 * message stamped with the current uptime. A read-idle event sends a probe command, or posts a
 * disconnect action on RxBus once enough read-idle events have passed without a read.
 * channelReadComplete shares readIdleCount with that path and resets it. An all-idle event closes
 * the channel.
 */
package com.renvivex.swstclient.module.network.codec;

import android.os.SystemClock;

import com.renvivex.easiair.protocol.heartbeat.HeartBeatMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.network.util.MessageUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOutboundInvoker;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Sends out a heartbeat message when the channel is write-idle.
 * On read-idle it sends heartbeats, and reports a server disconnect once two read-idle periods
 * have passed without any data being read.
 * <p>
 * The handler keeps per-channel state, so an instance should not be shared across channels.
 */
public class HeartbeatHandler extends ChannelInboundHandlerAdapter {

    private static final String TAG = "HeartbeatHandler";

    public static final long HEARTBEAT_PERIOD_MS = 3 * 1000;

    public static final int MAX_MISSED_HEARTBEATS = 2;

    public static final long IDLE_TIMEOUT_MS = 10 * 1000;

    /**
     * Number of probes sent since the last completed read. It is public and mutable, so other code
     * can also reset or read it.
     */
    public int readIdleCount = 0;

    private HeartBeatMessage heartbeatMessage;

    public HeartbeatHandler() {
        // Built once with sequence 0 and command 0/0, then reused for every write-idle heartbeat,
        // so only its sent time changes between sends.
        heartbeatMessage = MessageUtil.buildMessage(HeartBeatMessage.class, 0, (byte) 0, (byte) 0);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Logger.debug(TAG, "channelActive " + hashCode());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Logger.debug(TAG, "channelInactive " + hashCode());
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        // Any completed read proves the server is alive, so the miss count restarts from zero.
        readIdleCount = 0;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is passed down the pipeline first, so later handlers still see idle events
        // this handler acts on.
        super.userEventTriggered(ctx, evt);

        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            ChannelOutboundInvoker mChannel = ctx.channel();
            switch (e.state()) {
                case WRITER_IDLE:
                    // The message object is shared, so its timestamp must be refreshed before each
                    // send; sendMessage then sets its header again with sequence 0.
                    heartbeatMessage.setSentTimeMs(SystemClock.uptimeMillis());
                    MessageUtil.sendMessage((byte) 0, (byte) 0, heartbeatMessage);
                    break;
                case READER_IDLE:
                    Logger.debug(TAG, "Read idle, server maybe disconnect mCurrentReadIdleTime: " + readIdleCount + " hash: " + hashCode());
                    // With the limit at 2, counts 0 and 1 each send a probe and increment. The
                    // third consecutive read-idle event finds count 2 and posts the disconnect
                    // action, and so does each later one until a read resets the count.
                    if (readIdleCount < MAX_MISSED_HEARTBEATS) {
                        Logger.debug(TAG, "send heart beat");
                        MessageUtil.sendCommand((byte) 0, (byte) 0);
                        readIdleCount++;
                    } else {
                        Logger.debug(TAG, "truly disconnect");
                        RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_server_disconnect"));
                    }
                    break;
                case ALL_IDLE:
                    Logger.debug(TAG, "All idle, channel timeout!");
                    mChannel.close();
                    break;
            }
        }
    }
}
