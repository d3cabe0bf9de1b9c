package com.renvivex.swstclient.module.network.util;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.ProtocolConstant;
import com.renvivex.log.loglib.Logger;

import com.renvivex.swstclient.module.base.api.network.MessageSender;

import app.AppContext;

import io.netty.channel.ChannelFutureListener;

import java.lang.reflect.Constructor;

/**
 * <p>
 * 发送消息，拼装消息头
 * </p>
 */
public class MessageUtil {

    private static final String TAG = "MessageUtil";

    private MessageUtil() {
    }

    /**
     * 拼装基础消息头
     *
     * @param cls         需要构建的类型
     * @param sequence    the sequence
     * @param commandType command type
     * @param commandId   command id
     * @param <T>         the generic type description
     * @return the built message, or null if it could not be created
     */
    public static <T> T buildMessage(Class<? extends Message> cls, int sequence, byte commandType, byte commandId) {

        Message msg;
        try {
            Constructor<? extends Message> constructor = cls.getConstructor();
            msg = constructor.newInstance();
        } catch (Exception e) {
            Logger.errorThrowable(TAG, "buildMessage error", e);
            return null;
        }
        msg.setVersion((byte) ProtocolConstant.PROTOCOL_VERSION);
        msg.buildBaseMessage(commandType, commandId, sequence);
        return (T) msg;
    }

    /**
     * get sequence when the message is send.
     *
     * @param commandType the command type
     * @param commandId   the command id
     * @return the sequence
     */
    public static int sendAndGetSequence(byte commandType, byte commandId) {
        // The sent body is an empty Message; only the header fields are set.
        return sendMessageForSequence(commandType, commandId, new Message());
    }

    /**
     * Sends the message with a new sequence.
     *
     * @param commandType the command type
     * @param commandId   the command id
     * @param msg         the msg
     * @return the sequence
     */
    public static int sendMessageForSequence(byte commandType, byte commandId, Message msg) {
        MessageSender messageSender = AppContext.getNetService().getMessageSender();
        // Every call takes a new sequence from the sender, so two sends never reuse one.
        int sequence = messageSender.nextRetryCount();
        msg.setCommandType(commandType);
        msg.setCommandId(commandId);
        msg.setVersion((byte) ProtocolConstant.PROTOCOL_VERSION);
        msg.setSequence(sequence);
        messageSender.sendMessage(msg);
        return sequence;
    }

    /**
     * Sends an empty message with a new sequence and notifies the listener.
     *
     * @param commandType command type
     * @param commandId   command id
     * @param listener    the listener
     * @return sequence
     */
    public static int sendMessageWithListener(int commandType, int commandId, ChannelFutureListener listener) {
        // commandType and commandId are narrowed to byte, e.g. 0x1FF becomes (byte) 0xFF = -1.
        Message message = new Message();
        MessageSender messageSender = AppContext.getNetService().getMessageSender();
        int sequence = messageSender.nextRetryCount();
        message.setCommandType((byte) commandType);
        message.setCommandId((byte) commandId);
        message.setVersion((byte) ProtocolConstant.PROTOCOL_VERSION);
        message.setSequence(sequence);
        messageSender.sendMessageWithListener(message, listener);
        return sequence;
    }

    /**
     * 发送命令
     *
     * @param commandType command type
     * @param commandId   command id
     */
    public static void sendCommand(byte commandType, byte commandId) {
        // Sends a header-only command with sequence 0.
        sendMessage(commandType, commandId, new Message());
    }

    /**
     * Sends the message with sequence 0.
     *
     * @param commandType the command type
     * @param commandId   the command id
     * @param msg         the msg
     */
    public static void sendMessage(byte commandType, byte commandId, Message msg) {
        // Overwrites the header fields on msg itself, so a message reused across sends carries the
        // latest values.
        msg.setCommandType(commandType);
        msg.setCommandId(commandId);
        msg.setVersion((byte) ProtocolConstant.PROTOCOL_VERSION);
        // Sequence 0 is used for every message sent this way, unlike the sendMessageForSequence
        // path.
        msg.setSequence(0);
        AppContext.getNetService().getMessageSender().sendMessage(msg);
    }

}
