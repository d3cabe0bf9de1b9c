/*
 * Groups int codes for flexible messages: two result codes and a set of message ids. They are
 * reached as Constants.FlexibleMessage.NAME, since neither class can be built from outside.
 */
package com.renvivex.easiair.protocol.flexible;

public class Constants {

    private Constants() {
    }


    public class FlexibleMessage {
        private FlexibleMessage() {
        }

        /**
         * 响应结果：成功
         */
        public final static int RESULT_SUCCEED = 200;
        /**
         * 响应结果：失败
         */
        public final static int RESULT_FAILED = 201;

        /**
         * The message ids here are 1 through 6 plus 100, and no two share a value.
         */
        public final static int MESSAGE_ID_BITRATE_CHANGE = 1;

        public final static int MESSAGE_CANCEL_SERVER_REQUEST = 2;

        public final static int MESSAGE_NOTIFY_ANYTHING = 3;

        public final static int MESSAGE_NOTIFY_MIRROR_STATE = 4;
        public final static int MESSAGE_ID_COMMAND_RESULT = 100;

        public static final int MESSAGE_CONTROL_MODE = 5;

        public static final int MESSAGE_CHROME_OS_ENV = 6;


    }


}
