/*
 * Builds one shared OkHttp client with a response cache, offline cache handling, optional request
 * signing and optional body logging. It hands out Retrofit instances bound to a base URL. Plain
 * instances are cached per URL in a map shared by both getters, while instances with extra
 * converters are rebuilt on each call. The client is created on the first getInstance and reads
 * AppConfig, so AppConfig must be initialised before then.
 */
package com.renvivex.libmyousdk.net;

import com.renvivex.libmyousdk.api.DubboSignInterceptor;
import com.renvivex.libmyousdk.config.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Applies only to connecting; read and write timeouts keep OkHttp's defaults.
     */
    private static final int TIMEOUT_SECONDS = 5;

    private OkHttpClient okHttpClient;
    private Map<String, Retrofit> retrofits;

    public static RetrofitManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns the cached instance for url, or builds one with Gson and RxJava2 adapters. url must
     * end in "/" or Retrofit's baseUrl throws IllegalArgumentException.
     */
    public Retrofit getRetrofit(String url) {
        Retrofit retrofit = null;

        if (retrofits.containsKey(url)) {
            retrofit = retrofits.get(url);
        }

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(url)
                    .build();

            retrofits.put(url, retrofit);
        }

        return retrofit;
    }

    public Retrofit getRetrofitWithAdapters(String url, Converter.Factory ... adapters) {
        Retrofit retrofit = null;
        // Instances with custom converters are never cached, since the key is only the URL and two
        // calls may pass different converters.
        boolean hasAdapters = adapters != null && adapters.length != 0;

        if (!hasAdapters && retrofits.containsKey(url)) {
            retrofit = retrofits.get(url);
        }

        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(url);

            if (adapters != null && adapters.length != 0) {
                for (Converter.Factory adapter : adapters) {
                    builder.addConverterFactory(adapter);
                }
            }

            // Gson goes last so the given converters are tried first
            builder.addConverterFactory(GsonConverterFactory.create());

            retrofit = builder.build();
            if (!hasAdapters) {
                retrofits.put(url, retrofit);
            }
        }

        return retrofit;
    }

    private RetrofitManager() {
        File cacheFile = new File(AppConfig.getInstance().getAppContext().getCacheDir(), "response");
        // 1024 * 1024 * 5 = 5,242,880 bytes, stored under the app cache directory.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 5);

        CacheInterceptor cacheInterceptor = new CacheInterceptor();

        // Registered at both levels. As an application interceptor it forces the cache before
        // OkHttp's cache layer; as a network interceptor it rewrites server responses before they
        // are stored.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(cacheInterceptor)
                .cache(cache)
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        // Application interceptors run in the order they are added, so the logger, added last,
        // sees the request after signing.
        if (AppConfig.getInstance().isUseOtaV2()) {
            builder.addInterceptor(new DubboSignInterceptor());
        }

        if (AppConfig.getInstance().isDebugEnabled()) {
           HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
           logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
           builder.addInterceptor(logInterceptor);
        }

        okHttpClient = builder.build();
        retrofits = new HashMap<>(2);
    }

    private static class SingletonHolder {
        /**
         * The JVM loads SingletonHolder once, thread-safely, on the first getInstance call, which
         * is when this instance is created.
         */
        private static RetrofitManager instance = new RetrofitManager();

        static RetrofitManager getInstance() {
            return instance;
        }
    }
}
