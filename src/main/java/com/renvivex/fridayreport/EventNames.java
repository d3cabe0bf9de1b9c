/*
 * Groups string constants into three holder classes: event types, error type names and parameter
 * keys. Each holder's constructor is protected and throws IllegalAccessError, so creating an
 * instance always fails.
 */
package com.renvivex.fridayreport;

public interface EventNames {

    class EventTypes {
        public static final String CRASH = "crash";
        /**
         * The type Core.onSessionEnd gives to the DurationRecord it queues for a session that has
         * just ended.
         */
        public static final String APP_DURATION = "app_duration";
        public static final String PAGE_VIEW = "page_view";
        public static final String BUTTON_CLICK = "button_click";

        protected EventTypes() {
            throw new IllegalAccessError("Utility class");
        }
    }

    class ErrorTypes {
        /**
         * The error type that FridayAnalyzeAgent.reportJavaCrash passes on to reportError.
         */
        public static final String JAVA_CRASH = "JavaCrash";
        public static final String ANR = "ANR";

        protected ErrorTypes() {
            throw new IllegalAccessError("Utility class");
        }
    }

    class ParamKeys {
        public static final String CODE_KEY = "$code";
        public static final String TS_KEY = "$ts";
        public static final String SESSION_ID_KEY = "session_id";
        public static final String NAME_KEY = "name";
        public static final String VALUE_KEY = "value";
        public static final String DURATION_KEY = "duration";

        protected ParamKeys() {
            throw new IllegalAccessError("Utility class");
        }
    }


}
