/*
 * Publishes one service over SSDP on top of the connector's multicast channels. register stores
 * the service fields and installs two hooks: a packet handler that answers matching M-SEARCH
 * requests by unicast, and a registration callback that multicasts an alive message on each
 * channel once it is bound. stop multicasts a bye message, tears down the channels once it has
 * gone out, and schedules a one-second fallback teardown.
 */
package com.renvivex.libdiscovery.ssdp;

import android.content.Context;
import android.text.TextUtils;

import com.renvivex.libdiscovery.IServicePublisherListener;
import com.renvivex.libdiscovery.PublisherType;
import com.renvivex.log.loglib.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.socket.DatagramPacket;
import io.reactivex.Observable;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SsdpServer extends SsdpConnector{
    private static final String TAG = "SSDPServer";
    private String serviceType;
    /**
     * Read each time a response, alive or bye message is built, so updateName changes every later
     * message.
     */
    private String serviceName;
    private String serviceId;
    private IServicePublisherListener publisherListener;

    public SsdpServer(Context context,final String ip)
    {
        super(context,ip);
    }

    public SsdpServer(Context context,final String ip, List<String> serviceAddr)
    {
        super(context,ip,serviceAddr);
    }

    /**
     * Answers only when the request's ST header equals the registered type exactly and the text is
     * an M-SEARCH. The reply goes to the request's source IP and port, over the channel that
     * received it, and is dropped if that channel is no longer active.
     */
    private void handleSearch(int port, Map<String,String> deviceMap, Channel channel, String localIp, String deviceMessage,String remoteIp,int remotePort){
        String st = StringUtil.getSearchTarget(deviceMessage);
        if(!TextUtils.isEmpty(st) && st.equals(serviceType) && deviceMessage.contains("M-SEARCH * HTTP/1.1")){
            //send unicast response message to sender
            InetSocketAddress destAddr = new InetSocketAddress(remoteIp,remotePort);
            ByteBuf byteBuf = Unpooled.copiedBuffer(SsdpMessages.buildResponse(serviceType, localIp, port,serviceId,serviceName, deviceMap).getBytes());
            DatagramPacket datagramPacket = new DatagramPacket(byteBuf,destAddr);
            if(channel.isActive()){
                channel.writeAndFlush(datagramPacket);
            }
        }

    }


    /**
     * 注册服务
     *
     * @param serviceType 服务类型
     * @param serviceName 服务名
     * @param serviceId   服务id
     * @param port        服务端口
     * @param deviceMap   服务元信息
     */
    public void register(String serviceType, String serviceName, String serviceId, int port, Map<String,String> deviceMap){
        // Must run before start, because the hooks set here are only consulted when binds complete
        // and packets arrive.
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.serviceId = serviceId;
        //callback of onreceive msg
        setPacketListener((channel, localIp, deviceMessage, remoteIp, remotePort) -> SsdpServer.this.handleSearch(port,deviceMap,channel,localIp,deviceMessage,remoteIp,remotePort));

        //callback of register
        setCallback(new RegisterCallback()
        {
            // Runs on every channel close, so the publisher listener hears once per interface on
            // stop.
            @Override
            public void onUnregistered()
            {
                if (publisherListener != null) {
                    publisherListener.onServiceUnRegistered(PublisherType.SSDP);
                }
            }

            // Runs once per bound interface, so onServiceRegister also fires once per interface.
            @Override
            public void onRegistered(Channel channel, String localIp)
            {
                //send notify message to who send m-search multicast message
                sendTo(channel, SsdpMessages.buildAlive(SsdpServer.this.serviceType, localIp, port, SsdpServer.this.serviceId, SsdpServer.this.serviceName, deviceMap), null);
                if (publisherListener != null) {
                    publisherListener.onServiceRegister(PublisherType.SSDP);
                }
            }
        });
    }

    public void setPublisherListener(IServicePublisherListener publisherListener)
    {
        this.publisherListener = publisherListener;
    }

    /**
     * 更新服务名称
     *
     * @param name 服务名称
     */
    public void updateName(String name){
        Logger.debug(TAG,"updateName:" + name);
        this.serviceName = name;
    }

    /**
     *
     * 反注册服务
     *
     */
    @Override
    public void stop(){
        //send bye message
        this.send(SsdpMessages.buildBye(serviceType, serviceId, serviceName), future -> SsdpServer.this.onByeSent(future));
        // The timer covers the case where the bye listener never runs.
        scheduleCheckStop();
    }

    private void onByeSent(ChannelFuture future) throws Exception
    {
        Logger.debug(TAG, "operationComplete send bye:"+future.isSuccess());
        Logger.debug(TAG, "cause send bye:"+future.cause());
        // Tears down the channels once every channel has reported its bye send.
        super.stop();
    }

    /**
     * After 1000 ms on RxJava's default timer scheduler, stops the connector if entries are still
     * tracked; if onByeSent already stopped it, the list is empty and nothing happens.
     */
    private void scheduleCheckStop(){
        Logger.debug(TAG,"scheduleCheckStop start");
        Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe(aLong ->
        {
            boolean isStop = SsdpServer.this.isRunning();
            Logger.debug(TAG, "scheduleCheckStop isStop:" + isStop);
            if (!isStop) {
                SsdpServer.super.stop();
            }
        });
    }

}
