/*
 * Service contract that hands out the network connectors for audio, video, input, messages, the
 * main connection, remote desktop and the relay server. It also has a factory method that builds a
 * FileConnector from a server address and port, a launch task object and a file size.
 */
package com.renvivex.swstclient.module.base.api.network;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface INetService extends IServiceInterface {
    Connector getAudioConnector();

    Connector getVideoConnector();

    InputConnector getInputConnector();

    MessageSender getMessageSender();

    CtcpConnection getMainConnector();

    void setMainConnectorType(int connectType);

    FileConnector createFileConnector(String serverIp, int serverPort, Object launchTask, long fileSize);

    IRemoteDesktopConnector getRemoteDesktopConnector();

    IRelayServer getRelayServer();
}
