package com.renvivex.fridayreport.util.http.error;

/**
 * 请求失败：网络错误（statusCode 为 -1）或服务器返回非 2xx
 */
public class ResponseError extends Exception {
    private final int statusCode;

    public ResponseError(String message) {
        this(-1, message, null);
    }

    public ResponseError(Throwable cause) {
        this(-1, String.valueOf(cause), cause);
    }

    public ResponseError(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "ResponseError{statusCode=" + statusCode + ", message=" + getMessage() + "}";
    }
}
