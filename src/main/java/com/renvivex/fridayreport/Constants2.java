/*
 * Collects shared constants: the schema version, report and strategy endpoints, cache and crash
 * directory names, response keys with the success code, and a record limit. The private
 * constructor throws, so no instance can be made.
 */
package com.renvivex.fridayreport;

public class Constants2 {
    private Constants2() {
        throw new IllegalAccessError("Utility class");
    }

    public static final int SCHEMA_VERSION = 1;

    public static final String UTILITY_CLASS = "Utility class";

    public static final String REPORT_URL = "https://report.example/friday/agent/api/app/v2/report";
    public static final String STRATEGY_URL = "https://console.example/buz/strategy/ip";

    public static final String CACHE_DIR_NAME = "friday_cache";
    public static final String CRASH_DIR_NAME = "friday_crash";

    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";

    public static final int CODE_SUCCESS = 0;
    public static final int MAX_RECORD_COUNT = 10000;


}
