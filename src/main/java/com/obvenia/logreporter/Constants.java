/*
 * Shared constants for a log reporter: a collection timeout, output file names, lifecycle state
 * and error codes, shell result codes, service base URLs and defaults. The class cannot be
 * instantiated from outside, so INSTANCE is the only object and every value is a compile-time
 * constant.
 */
package com.obvenia.logreporter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

public final class Constants {
    @NotNull
    public static final Constants INSTANCE = new Constants();

    public static final long COLLECT_INFO_TIMEOUT = 20000L;

    @NotNull
    public static final String ZIP_FILE_EXTENSION = ".zip";

    /**
     * Has no extension; SCREEN_RECORD_SUFFIX is kept separate, so "/screenRecord" + ".mp4" gives
     * "/screenRecord.mp4".
     */
    @NotNull
    public static final String SCREEN_RECORD_FILE = "/screenRecord";

    @NotNull
    public static final String SCREEN_RECORD_SUFFIX = ".mp4";

    /**
     * These names begin with a slash, so they can be appended to a directory string without adding
     * a separator.
     */
    @NotNull
    public static final String SCREEN_CAP_FILE = "/screencap.png";

    @NotNull
    public static final String DUMP_STATE_FILE = "/dumpstate.txt";

    @NotNull
    public static final String BUFFER_LOG = "/bufferLogcat.txt";

    @NotNull
    public static final String APP_INFO_LOG = "/appInfo.txt";

    @NotNull
    public static final String COMMON_INFO_LOG = "/commonInfo.txt";

    @NotNull
    public static final String NETWORK_INFO_LOG = "/networkInfo.txt";

    @NotNull
    public static final String UNKNOWN_NETWORK = "UNKNOWN_NETWORK";

    @NotNull
    public static final String TAG_REPORTER = "Fun_LogReporter";

    @NotNull
    public static final String DEFAULT_SAVE_PATH = "/report";

    @NotNull
    public static final String DEFAULT_ZIP_FILE_NAME = "logs.zip";

    @NotNull
    public static final String FILE_NAME_SEPARATOR = "_";

    /**
     * States run from 1 to 6 with no zero value.
     */
    public static final int STATE_UNINITIALIZED = 1;

    public static final int STATE_INITIALIZED = 2;

    public static final int STATE_COLLECTING = 3;

    public static final int STATE_UPLOADING = 4;

    public static final int STATE_FINISH_SUCCEED = 5;

    public static final int STATE_FINISH_FAILED = 6;

    /**
     * Error codes are all negative; ERROR_NET shares -1 with ADB_SHELL_COMMON_RESULT_FAILED, so
     * the value alone does not tell the two apart.
     */
    public static final int ERROR_NET = -1;

    public static final int ERROR_COLLECT_FAILED = -2;

    public static final int ERROR_UPLOAD_FAILED = -3;

    public static final int ERROR_SYNC_CSTORE_FAILED = -4;

    public static final int ERROR_UNKNOWN = -999;

    public static final int ADB_SHELL_COMMON_RESULT_SUCCESS = 0;

    public static final int ADB_SHELL_COMMON_RESULT_FAILED = -1;

    @NotNull
    public static final String BASE_URL_DEBUG = "https://account-cloud-one.test.vendor.example";

    @NotNull
    public static final String BASE_URL_RELEASE = "https://account-cloud.vendor.example";

    @NotNull
    public static final String DEFAULT_BRAND = "vendor";

    @NotNull
    public static final String DEFAULT_AUTH_REFER = "EasiNoteWeb";

    /**
     * Equal to ADB_SHELL_COMMON_RESULT_SUCCESS; both use 0 for success.
     */
    public static final int STATUS_SUCCESS = 0;

    private Constants() {
    }

    /**
     * Source retention for both Java and Kotlin drops this annotation from compiled classes, so
     * reflection cannot see it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    public @interface SourceOnlyAnnotation {
    }
}
