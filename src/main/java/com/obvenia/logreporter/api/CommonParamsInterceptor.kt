/*
 * Adds the JSON content type and the app code, auth refer and brand from Reporter's config to each
 * request of the Retrofit API client, rereading the config every time; a null app code is sent as
 * an empty value.
 */
package com.obvenia.logreporter.api

import com.obvenia.logreporter.Reporter

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 统一为请求添加头部参数
 */
class CommonParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val config = Reporter.getInstance().getConfig()

        val originalRequest = chain.request()
        val request = originalRequest.newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("x-auth-app", config.mAppCode ?: "")
            .addHeader("x-auth-refer", config.mAuthRefer)
            .addHeader("x-auth-brand", config.mBrand)
            .build()
        return chain.proceed(request)
    }
}
