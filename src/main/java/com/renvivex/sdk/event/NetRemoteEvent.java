/*
 * Holds the notifications for remotely published messages: an empty class marks that a message has
 * ended, and an update class carries the repeat count, scroll mode and text of the new content.
 */
package com.renvivex.sdk.event;

/**
 *  网络遥控器事件
 *
 */
public class NetRemoteEvent {

    private NetRemoteEvent() {
    }

    /**
     * 远程发布的消息已结束
     */
    public static class RemotePublishMessageFinish {
    }

    /**
     * 远程发布的消息内容更新
     */
    public static class RemotePublishMessageUpdate {
        public int repeatCount;
        public int scrollMode;
        public String publishContent;

        private RemotePublishMessageUpdate() {
        }

        public RemotePublishMessageUpdate(int repeatCount, int scrollMode, String publishContent) {
            this();
            this.repeatCount = repeatCount;
            this.scrollMode = scrollMode;
            this.publishContent = publishContent;
        }
    }
}
