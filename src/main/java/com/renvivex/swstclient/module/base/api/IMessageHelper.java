package com.renvivex.swstclient.module.base.api;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IMessageHelper extends IServiceInterface {
    void sendMessage(byte service, byte command, Message message);
    void clearPending(byte service, byte command);
    int getPendingCount(byte service, byte command);
    int dispatch(byte service, byte command, Message message);
}
