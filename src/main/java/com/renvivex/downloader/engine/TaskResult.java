package com.renvivex.downloader.engine;

/**
 * Why a download attempt failed.
 */
public class TaskResult {
    /** The server answered with an HTTP error status (message holds it). */
    public static final int CODE_HTTP = 1;
    /** Reading from the network or writing the file failed. */
    public static final int CODE_IO = 2;
    /** Not enough free storage for the file. */
    public static final int CODE_NO_SPACE = 3;

    public final int code;
    public final String message;

    public TaskResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "TaskResult{code=" + code + ", message='" + message + "'}";
    }
}
