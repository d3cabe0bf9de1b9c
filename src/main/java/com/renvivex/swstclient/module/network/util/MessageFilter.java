/*
 * Decides whether a message object should be relayed by running it against a static list of
 * matchers. A match means it is held back.
 */
package com.renvivex.swstclient.module.network.util;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.ProtocolConstant;

import java.util.ArrayList;
import java.util.List;

public class MessageFilter {

    /**
     * Filled once in the static initializer with a single matcher, and not changed afterwards in
     * this class.
     */
    private static final List<MessageMatcher> matchers = new ArrayList<>();

    static {
        matchers.add(new MessageMatcher() {
            @Override
            public boolean matches(Object msg) {
                if (msg instanceof Message) {
                    // Only Message instances can match, so any other object type is always
                    // relayed.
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
        // Two commands are held back: the media-cast play-time repost (R2C) and the image-cast
        // scale-image (C2R). Type and id must both match.
        return (msg.getCommandType() == ProtocolConstant.VideoCast.COMMAND_TYPE_MEDIA_CAST
                && msg.getCommandId() == ProtocolConstant.VideoCast.COMMAND_ID_R2C_REPOST_PLAY_TIME) ||
                (msg.getCommandType() == ProtocolConstant.ImageCast.COMMAND_TYPE_IMAGE_CAST
                        && msg.getCommandId() == ProtocolConstant.ImageCast.COMMAND_ID_C2R_SCALE_IMAGE);
    }


    public static boolean shouldRelay(Object msg) {
        for (MessageMatcher matcher : matchers) {
            if (matcher.matches(msg)) {
                // Any single match is enough to block relaying.
                return false;
            }
        }
        return true;
    }

    private interface MessageMatcher {
        boolean matches(Object msg);
    }

}
