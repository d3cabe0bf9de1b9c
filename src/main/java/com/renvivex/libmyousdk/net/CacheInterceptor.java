/*
 * OkHttp interceptor that falls back to the HTTP cache when the device is offline. Before
 * proceeding it marks the request FORCE_CACHE. Afterwards it rewrites the response's Cache-Control
 * so OkHttp may store the response and serve it stale.
 */
package com.renvivex.libmyousdk.net;

import android.util.Log;

import com.renvivex.libmyousdk.config.AppConfig;
import com.renvivex.libmyousdk.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

    private final static String TAG = "com.renvivex.libmyousdk.net.a";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            Log.d(TAG, "network is not OK, force cache");
            // With FORCE_CACHE, OkHttp never goes to the network. If nothing usable is cached, it
            // returns a 504 response instead.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }

        Response response = chain.proceed(request);

        // Connectivity is checked again, so if it changes during the call, the branch follows the
        // state after the call.
        if (NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            return response.newBuilder().build();
        } else {
            // Offline: allow cached responses up to two days old
            String cacheControl = "public, only-if-cached, max-stale=172800";
            return response.newBuilder().removeHeader("Pragma").header("Cache-Control", cacheControl).build();
        }
    }
}
