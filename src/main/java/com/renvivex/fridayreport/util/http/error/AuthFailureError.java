package com.renvivex.fridayreport.util.http.error;

/**
 * 鉴权失败：请求头无法生成，或服务器返回 401 / 403
 */
public class AuthFailureError extends ResponseError {
    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(int statusCode, String message) {
        super(statusCode, message, null);
    }
}
