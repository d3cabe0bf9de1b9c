package com.renvivex.libmyousdk.api;

import com.renvivex.downloader.utils.MD5Utils;
import com.renvivex.libmyousdk.config.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs requests to the OTA v2 (dubbo gateway) service: adds the app key, a timestamp and
 * sign = MD5(appKey + path + timestamp).
 */
public class DubboSignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String appKey = AppConfig.getInstance().getAppKey();
        if (appKey == null) {
            appKey = "";
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Utils.md5(appKey + request.url().encodedPath() + timestamp);
        Request signed = request.newBuilder()
                .header("x-app-key", appKey)
                .header("x-timestamp", timestamp)
                .header("x-sign", sign)
                .build();
        return chain.proceed(signed);
    }
}
