package com.renvivex.swstclient.module.network;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.network.INetService;
import com.renvivex.swstclient.module.base.api.network.IRelayServer;
import com.renvivex.swstclient.module.base.api.network.IRemoteDesktopConnector;
import com.renvivex.swstclient.module.network.relay.NettyRelayServer;

import com.renvivex.swstclient.module.base.api.network.Connector;
import com.renvivex.swstclient.module.base.api.network.CtcpConnection;
import com.renvivex.swstclient.module.base.api.network.FileConnector;
import com.renvivex.swstclient.module.base.api.network.InputConnector;
import com.renvivex.swstclient.module.base.api.network.MessageSender;

@Route(path = "/network/netService")
public class NetService implements INetService {

    private CommandConnector screenConnector;
    private ControllerConnector inputConnector;
    private RemoteDesktopConnector remoteDesktopConnector;
    private VideoConnector mediaConnector;
    private AudioConnector audioConnector;
    private CtcpConnection mainConnector;
    private IRelayServer relayServer;

    public NetService() {
        screenConnector = new CommandConnector();
        inputConnector = new ControllerConnector();
        remoteDesktopConnector = new RemoteDesktopConnector();
        mediaConnector = new VideoConnector();
        audioConnector = new AudioConnector();
        mainConnector = new NullCtcpConnector();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public Connector getAudioConnector() {
        return audioConnector;
    }

    @Override
    public Connector getVideoConnector() {
        return mediaConnector;
    }

    @Override
    public InputConnector getInputConnector() {
        return inputConnector;
    }

    /** The session's configuration (BaseActivity's and GrabableBaseActivity's getConnectionService().getConfig()). */
    public com.renvivex.swstclient.AppConfig getConfig() {
        return com.renvivex.swstclient.AppConfig.getInstance();
    }

    @Override
    public MessageSender getMessageSender() {
        return screenConnector;
    }

    @Override
    public CtcpConnection getMainConnector() {
        return mainConnector;
    }

    @Override
    public void setMainConnectorType(int connectType) {
        if (mainConnector != null) {
            mainConnector.disconnect();
        }
        mainConnector = ConnectorFactory.createConnector(connectType);
    }

    @Override
    public FileConnector createFileConnector(String serverIp, int serverPort, Object launchTask,
            long fileSize) {
        return new FileClient(serverIp, serverPort, launchTask, fileSize);
    }

    @Override
    public IRemoteDesktopConnector getRemoteDesktopConnector() {
        return remoteDesktopConnector;
    }

    @Override
    public IRelayServer getRelayServer() {
        if (relayServer == null) {
            relayServer = new NettyRelayServer();
        }
        return relayServer;
    }
}
