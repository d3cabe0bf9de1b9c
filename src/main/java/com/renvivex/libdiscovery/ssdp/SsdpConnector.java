/*
 * Runs one UDP datagram channel per active network interface, each bound to port 1990 and joined
 * to every configured multicast group, and passes received text packets to a pluggable handler.
 * start() opens a channel per interface and takes a Wi-Fi multicast lock. Each bind completion
 * joins the groups and reports the channel through RegisterCallback, while stop() leaves the
 * groups, closes each channel and releases the lock. The connectInfos list is the state that send,
 * isRunning, isConnected, start and stop all read, so setCallback and setPacketListener must be
 * called before start for binds and packets to reach them.
 */
package com.renvivex.libdiscovery.ssdp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.renvivex.log.loglib.Logger;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.oio.OioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.oio.OioDatagramChannel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

abstract class SsdpConnector implements SsdpTransport
{
    private static final String TAG = "SSDPConnector";

    private static final String MULTICAST_LOCK_TAG = "ssdp-multicast-lock";
    /**
     * Application-level Wi-Fi service, used only to create the multicast lock.
     */
    private final WifiManager wifiManager;

    /**
     * Multicast destinations; each one is joined on every channel and gets one copy of every sent
     * message.
     */
    private final List<InetSocketAddress> addresses = new ArrayList<>();

    /**
     * One entry per started interface; empty before start and after stop, which is what start and
     * isRunning test.
     */
    private final List<ConnectInfo> connectInfos = new ArrayList<>();

    /**
     * Interfaces are looked up once, at construction; start uses this fixed set, so interfaces
     * that come up later are not used.
     */
    private final List<NetworkInterface> interfaces;
    /**
     * Non-null only while held; set and cleared only inside the synchronized acquire and release
     * methods.
     */
    private WifiManager.MulticastLock multicastLock;
    private RegisterCallback callback;

    private com.renvivex.libdiscovery.ssdp.PacketHandler packetListener;

    SsdpConnector(Context context, final String ip)
    {
        this(context,ip,null);
    }

    SsdpConnector(Context context, final String ip, List<String> serviceAddr)
    {
        wifiManager = (WifiManager) context.getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
        //get multicast addresses
        if(serviceAddr == null || serviceAddr.isEmpty()) {
            // With no addresses given, the standard SSDP multicast group is used, on port 1990
            // like the custom ones.
            addresses.add(new InetSocketAddress("239.255.255.250",1990));
        } else {
            for (String address : serviceAddr) {
                // Every custom address is paired with port 1990, the same port each channel binds.
                addresses.add(new InetSocketAddress(address,1990));
            }
        }

        interfaces = NetUtil.getActiveInterfaces();
        //just print nifs
        for (NetworkInterface nif : interfaces) {
            List<InetAddress> addres = Collections.list(nif.getInetAddresses());
            Logger.debug(TAG,"init nif: "+nif.getName()+" address:"+ Arrays.toString(addres.toArray()));
        }
    }

    private synchronized void acquireMultiLock(){
        // Created and acquired at most once while held, so a repeated start leaves the existing
        // lock alone.
        if(multicastLock == null){
            Logger.debug(TAG,"acquireMultiLock:"+ this );
            multicastLock = wifiManager.createMulticastLock(MULTICAST_LOCK_TAG);
            // Not reference-counted, so the single release call in releaseMultiLock frees it.
            multicastLock.setReferenceCounted(false);
            multicastLock.acquire();
        }
    }


    private void startChannel(NetworkInterface nif){

        final InetAddress localAddress = NetUtil.getIpv4Address(nif);
        Logger.debug(TAG, "handleStart: local address:" + localAddress);
        // An interface without an IPv4 address gets no channel and no ConnectInfo entry.
        if(localAddress == null){
            Logger.error(TAG, "initChannel: local address is null from nif:"+nif+" just return!");
            return;
        }

        // Each interface gets its own blocking-IO event loop group, which stopChannel shuts down
        // with its channel.
        EventLoopGroup group = new OioEventLoopGroup();
        Bootstrap bootstrap = new Bootstrap();
        // IP_MULTICAST_IF sends outgoing multicast through this interface, and SO_REUSEADDR lets
        // the several channels, one per interface, all bind port 1990.
        bootstrap.group(group).channel(OioDatagramChannel.class)
            .option(ChannelOption.IP_MULTICAST_IF, nif)
            .option(ChannelOption.SO_REUSEADDR, Boolean.TRUE)
            .handler(new ChannelInitializer<OioDatagramChannel>()
            {
                @Override
                public void initChannel(final OioDatagramChannel ch) throws Exception
                {
                    // The handler keeps this channel's local address so it can drop the channel's
                    // own looped-back packets.
                    ch.pipeline().addLast().addLast("decoder", new PacketHandler(localAddress));
                }
            });
        // Binding is asynchronous; the channel object exists at once, so it is recorded below
        // while group joins wait for onBindComplete.
        ChannelFuture channelFuture = bootstrap.bind(1990);
        final Channel channel = channelFuture.channel();
        channelFuture.addListener(new ChannelFutureListener()
        {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception
            {
                SsdpConnector.this.onBindComplete(nif,channel,localAddress,future);
            }
        });

        ConnectInfo connectInfo = new ConnectInfo();
        connectInfo.setEventLoopGroup(group);
        connectInfo.setChannel(channel);
        connectInfo.setNetworkInterface(nif);

        // Recorded whatever the bind outcome, so isConnected reports false until this channel is
        // active.
        connectInfos.add(connectInfo);
    }

    /**
     * Leaves every group, closes the channel and shuts down the interface's event loop group; both
     * fields are nulled afterwards, so a second call on the same entry does nothing.
     */
    private void stopChannel(final ConnectInfo connectInfo){
        if(connectInfo == null){
            Logger.debug(TAG,"handleStop: connectInfo is null");
            return;
        }
        Channel channel = connectInfo.getChannel();
        if (channel != null) {
            for (final InetSocketAddress address:addresses) {
                Logger.debug(TAG, "leaveGroup:" + address + " if:" + connectInfo.getNetworkInterface());
                ((OioDatagramChannel) channel).leaveGroup(address, connectInfo.getNetworkInterface()).addListener(new ChannelFutureListener()
                {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception
                    {
                        SsdpConnector.onLeaveGroupComplete(address,future);
                    }
                });
            }
            // Close completion calls onUnregistered, so the callback runs once per closed channel.
            channel.close().addListener(new ChannelFutureListener()
            {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception
                {
                    SsdpConnector.this.onCloseComplete(future);
                }
            });
            connectInfo.setChannel(null);
        }

        if (connectInfo.getEventLoopGroup() != null) {
            // A graceful shutdown lets the queued leave and close tasks run before the loop stops.
            connectInfo.getEventLoopGroup().shutdownGracefully();
            connectInfo.setEventLoopGroup(null);
        }
    }


    /**
     * Only logs the join result; a failed join is not retried.
     */
    private static void onJoinGroupComplete(InetSocketAddress address, ChannelFuture future)
        throws Exception
    {
        Logger.debug(TAG, "operationComplete join group:"+future.isSuccess()+ " address:"+address);
        Logger.debug(TAG, "cause join group:"+future.cause());
    }

    /**
     * Runs once per interface when its bind finishes. It joins every configured group on that
     * interface, then hands the channel and the local IPv4 text to the callback, which is how
     * SsdpServer sends its first announcement on each channel.
     */
    private void onBindComplete(NetworkInterface nif, Channel channel, InetAddress localAddress, ChannelFuture future)
        throws Exception
    {
        Logger.debug(TAG, "operationComplete bind:"+future.isSuccess());
        Logger.debug(TAG, "cause bind:"+future.cause());

        for (final InetSocketAddress address:addresses) {
            //Join a multicast group, here only the specified network layer interface settings to join multicast group,
            // if not specified the default interface.
            Logger.debug(TAG, "joinGroup:"+address+" if:"+nif);
            ((OioDatagramChannel)channel).joinGroup(address, nif).addListener(new ChannelFutureListener()
            {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception
                {
                    SsdpConnector.onJoinGroupComplete(address,future);
                }
            });
        }

        if(callback!=null){
            callback.onRegistered(channel,localAddress.getHostAddress());
        }
    }

    private static void onLeaveGroupComplete(InetSocketAddress address, ChannelFuture future)
        throws Exception
    {
        Logger.debug(TAG, "operationComplete leave group:"+future.isSuccess()+ " address:"+address);
        Logger.debug(TAG, "cause leave group:"+future.cause());
    }

    private void onCloseComplete(ChannelFuture future) throws Exception
    {
        Logger.debug(TAG, "operationComplete close:"+future.isSuccess());
        Logger.debug(TAG, "cause close:"+future.cause());
        // The callback is notified whether or not the close succeeded.
        if(callback!=null){
            callback.onUnregistered();
        }
    }

    /**
     * Counts finished per-channel sends for send(); the caller's listener runs once, with the
     * future whose completion brings the count up to count. Example: with two channels count is 2,
     * so the listener fires on the second completion.
     */
    private static void onMulticastSent(AtomicInteger finishedCount,int count,ChannelFutureListener listener,ChannelFuture future) throws Exception{
        int index = finishedCount.incrementAndGet();
        if(index>=count && listener!=null){
            listener.operationComplete(future);
        }
    }
    /**
     * Same counting for one channel's writes, one per multicast address; with three addresses the
     * listener fires after the third write completes and gets that write's future.
     */
    private static void onUnicastSent(AtomicInteger finishedCount,int count,ChannelFutureListener listener,ChannelFuture future) throws Exception{
        int index = finishedCount.incrementAndGet();
        if(index>=count && listener!=null){
            listener.operationComplete(future);
        }
    }


    /**
     * Inbound handler for one channel: turns each datagram into text and hands it to
     * packetListener, together with the channel and the sender's address.
     */
    private class PacketHandler extends SimpleChannelInboundHandler<DatagramPacket>
    {
        private final InetAddress localAddress;

        public PacketHandler(InetAddress inetAddress)
        {
            this.localAddress = inetAddress;
        }


        @Override
        protected void channelRead0(final ChannelHandlerContext ctx, DatagramPacket packet)
            throws Exception
        {
            ByteBuf byteBuf = packet.content();
            byte[] data = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(data);
            // Decoded with the platform default charset, matching the encoding used by sendTo.
            String msg = new String(data);
            String senderIp = packet.sender().getAddress().getHostAddress();
            int senderPort = packet.sender().getPort();
            // A packet whose sender IP equals this channel's own address is dropped, which filters
            // out this host's own multicasts coming back to it; nothing is delivered until a
            // packet listener is set.
            if(packetListener!=null && !senderIp.equals(localAddress.getHostAddress())){
                packetListener.handle(ctx.channel(),localAddress.getHostAddress(),msg,senderIp,senderPort);
            }
        }

        @Override
        public void channelActive(@NonNull ChannelHandlerContext ctx) throws Exception
        {
            super.channelActive(ctx);
            Logger.debug(TAG, "channelActive" + localAddress);
        }

        @Override
        public void channelInactive(@NonNull ChannelHandlerContext ctx) throws Exception
        {
            super.channelInactive(ctx);
            Logger.debug(TAG, "channelInactive" + localAddress);
            // Logs the current call stack to show what was running when the channel went inactive.
            Logger.debug(TAG, "channelInactive cause:" + Log.getStackTraceString(new Throwable()));
        }

    }

    /**
     * Sends content to every group over each active channel, wrapping the listener so it runs once
     * after all channels finish. isRunning() is true when connectInfos is empty, so nothing is
     * sent before start or after stop.
     */
    @Override
    public void send(String content,ChannelFutureListener channelFutureListener)
    {
        if(isRunning()){
            return;
        }

        // Iterates a copy, so stop clearing connectInfos during the loop does not affect it.
        List<ConnectInfo> connectionInfoList = new ArrayList<>(connectInfos);
        int size = connectionInfoList.size();
        AtomicInteger finishedCount = new AtomicInteger();
        for (int i=0;i<size;i++) {
            ConnectInfo connectInfo = connectionInfoList.get(i);
            if (connectInfo.getChannel() != null && connectInfo.getChannel().isActive()) {
                //send multicast message
                sendTo(connectInfo.getChannel(), content, future -> onMulticastSent(finishedCount,size,channelFutureListener,future));
            } else {
                Logger.warn(TAG, "sendMulticastMessage connectInfo not active:" + connectInfo.getChannel()+" index:"+i);
            }
        }
    }

    /**
     * Writes one fresh copy of content per multicast address on the given channel; each packet
     * needs its own buffer because the channel releases a buffer once it is written. The listener
     * may be null.
     */
    @Override
    public void sendTo(Channel channel,String content,ChannelFutureListener channelFutureListener)
    {

        int size = addresses.size();
        AtomicInteger finishedCount = new AtomicInteger();
        for(int i=0;i<size;i++){
            final InetSocketAddress destAddr = addresses.get(i);
            ByteBuf byteBuf = Unpooled.copiedBuffer(content.getBytes());
            ChannelFuture channelFuture = channel.writeAndFlush(new DatagramPacket(byteBuf, destAddr));
            channelFuture.addListener((ChannelFutureListener) future -> onUnicastSent(finishedCount,size,channelFutureListener,future));
        }
    }

    @Override
    public boolean isRunning()
    {
        // True only when no interface entries exist: before start, after stop, or when no
        // interface had an IPv4 address.
        return connectInfos.isEmpty();
    }

    @Override
    public boolean isConnected()
    {
        // True when every tracked channel is non-null and active; with no entries it returns true.
        for(ConnectInfo connectInfo:connectInfos){
            if(connectInfo.getChannel()==null || !connectInfo.getChannel().isActive()){
                return false;
            }
        }
        return true;
    }

    @Override
    public void start()
    {
        // Does nothing if entries already exist; otherwise opens a channel per interface, then
        // takes the multicast lock. A lock failure is only logged, and the channels stay open.
        Logger.debug(TAG, "start:");
        if(!connectInfos.isEmpty()){
            Logger.debug(TAG, "Already start");
            return;
        }

        for (NetworkInterface nif : interfaces) {
            startChannel(nif);
        }

        try
        {
            acquireMultiLock();
        }
        catch (Exception e)
        {
            Logger.error(TAG,"start: acquireMultiLock exception:"+e);
        }
    }

    @Override
    public void stop()
    {
        // Stops every entry; the finally block clears the list and releases the lock even if one
        // teardown throws, so start can run again afterwards.
        Logger.debug(TAG, "stop:");
        try{
            for (ConnectInfo connectInfo : connectInfos) {
                stopChannel(connectInfo);
            }
        }
        catch (Exception e){
            Logger.error(TAG,"stop: exception:"+e);
        }
        finally
        {
            connectInfos.clear();
            releaseMultiLock();
        }
    }


    private synchronized void releaseMultiLock()
    {
        // Does nothing when no lock is held, so a repeated stop skips the release.
        if(multicastLock!=null){
            Logger.debug(TAG,"releaseMultiLock:"+ this );
            multicastLock.release();
            multicastLock = null;
        }
    }

    /**
     * 设置包处理
     */
    protected void setPacketListener(com.renvivex.libdiscovery.ssdp.PacketHandler packetListener)
    {
        this.packetListener = packetListener;
    }

    /**
     * 设置注册回调
     */
    protected void setCallback(RegisterCallback callback)
    {
        this.callback = callback;
    }


    /**
     * Mutable record of one interface's channel and event loop group; stopChannel nulls both after
     * tearing them down.
     */
    private static class ConnectInfo{
        private Channel channel;
        private NetworkInterface networkInterface;
        private EventLoopGroup eventLoopGroup;

        public Channel getChannel()
        {
            return channel;
        }

        public NetworkInterface getNetworkInterface()
        {
            return networkInterface;
        }

        public EventLoopGroup getEventLoopGroup(){
            return eventLoopGroup;
        }

        public void setChannel(Channel channel)
        {
            this.channel = channel;
        }

        public void setNetworkInterface(NetworkInterface networkInterface)
        {
            this.networkInterface = networkInterface;
        }

        public void setEventLoopGroup(EventLoopGroup eventLoopGroup)
        {
            this.eventLoopGroup = eventLoopGroup;
        }
    }
}
