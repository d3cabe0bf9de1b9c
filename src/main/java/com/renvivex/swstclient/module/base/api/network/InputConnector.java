package com.renvivex.swstclient.module.base.api.network;

import com.renvivex.easiair.protocol.Message;

/**
 * The UDP remote-control channel (module.network.ControllerConnector).
 */
public interface InputConnector {
    void bindPort(int port);

    void sendMessage(Message message);

    void disconnect();
}
