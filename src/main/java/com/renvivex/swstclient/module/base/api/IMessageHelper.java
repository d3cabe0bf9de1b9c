/*
 * Service contract for sending protocol commands addressed by command type and id, with or without
 * a Message body; the ForSequence variants also return an int.
 */
package com.renvivex.swstclient.module.base.api;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IMessageHelper extends IServiceInterface {
    void sendMessage(byte commandType, byte commandId, Message message);
    void sendCommand(byte commandType, byte commandId);
    int sendCommandForSequence(byte commandType, byte commandId);
    int sendMessageForSequence(byte commandType, byte commandId, Message message);
}
