package com.renvivex.swstclient.module.base.api.network;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import network.Connector;
import network.Heartbeat;
import network.MessageSender;
import network.Request;
import network.Session;

public interface INetService extends IServiceInterface {
    Heartbeat getHeartbeat();
    IRemoteDesktopConnector getRemoteDesktopConnector();
    IRelayServer getRelay();
    void setTimeout(int seconds);
    Request open(String host, int port, Object options, long timeout);

    Connector getActiveConnector();
    Connector getConnector();
    MessageSender getMessageSender();
    Session getSession();
}
