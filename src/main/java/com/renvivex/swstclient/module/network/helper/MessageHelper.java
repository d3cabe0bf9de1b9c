/*
 * Exposes the static MessageUtil send methods behind the IMessageHelper interface, registered as
 * an ARouter service so other modules can reach them by path.
 */
package com.renvivex.swstclient.module.network.helper;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.swstclient.module.base.api.IMessageHelper;
import com.renvivex.swstclient.module.network.util.MessageUtil;

@Route(path = "/network/messageHelper")
public class MessageHelper implements IMessageHelper {
    @Override
    public void sendMessage(byte commandType, byte commandId, Message message) {
        MessageUtil.sendMessage(commandType, commandId, message);
    }
    @Override
    public void sendCommand(byte commandType, byte commandId) {
        // Sends a bare Message with sequence 0, so the caller cannot match a reply by sequence.
        MessageUtil.sendCommand(commandType, commandId);
    }
    @Override
    public int sendCommandForSequence(byte commandType, byte commandId) {
        // Returns the sequence drawn from the message sender's nextRetryCount, which the caller
        // can use to match a response.
        return MessageUtil.sendAndGetSequence(commandType, commandId);
    }
    @Override
    public int sendMessageForSequence(byte commandType, byte commandId, Message message) {
        return MessageUtil.sendMessageForSequence(commandType, commandId, message);
    }
    @Override
    public void init(Context context) {

    }
}
