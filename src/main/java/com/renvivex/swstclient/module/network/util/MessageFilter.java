package com.renvivex.swstclient.module.network.util;

import com.renvivex.easiair.protocol.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageFilter {

    private static final List<MessageMatcher> matchers = new ArrayList<>();

    static {
        matchers.add(new MessageMatcher() {
            @Override
            public boolean matches(Object msg) {
                if (msg instanceof Message) {
                    return isSpecialMessage((Message) msg);
                }
                return false;
            }
        });
    }

    static boolean isSpecialMessage(Message msg) {
        return isSpecialCommand(msg);
    }


    private static boolean isSpecialCommand(Message msg) {
        return (msg.getCommandType() == 8 && msg.getCommandId() == 102) ||
                (msg.getCommandType() == 9 && msg.getCommandId() == 4);
    }


    public static boolean shouldRelay(Object msg) {
        for (MessageMatcher matcher : matchers) {
            if (matcher.matches(msg)) {
                return false;
            }
        }
        return true;
    }

    private interface MessageMatcher {
        boolean matches(Object msg);
    }

}
