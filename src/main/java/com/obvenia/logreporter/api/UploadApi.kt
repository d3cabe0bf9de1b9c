package com.obvenia.logreporter.api

import com.obvenia.logreporter.model.FileInfo
import com.obvenia.logreporter.model.NotifyUploadBody
import com.obvenia.logreporter.model.NotifyUploadResponse
import com.obvenia.logreporter.model.ReportInfoBody
import com.obvenia.logreporter.model.ResponseInfo
import com.obvenia.logreporter.model.UploadPolicy

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * 日志上传相关的云端接口（通用头部由 [CommonParamsInterceptor] 添加）。
 * 接口路径在现有代码中没有记载，这里按调用名称命名。
 */
interface UploadApi {
    /** 获取文件上传策略 */
    @POST("cstore/v1/simple-file/upload-policy")
    fun getSimpleFileUploadPolicy(@Body fileInfo: FileInfo): Call<ResponseInfo<UploadPolicy>>

    /** 通知云存储文件已上传 */
    @POST("cstore/v1/simple-file/upload-result")
    fun notifyCStoreUploadResult(
        @HeaderMap headers: Map<String, String?>,
        @Body body: NotifyUploadBody
    ): Call<ResponseInfo<NotifyUploadResponse>>

    /** 提交日志信息，返回反馈码 */
    @POST("log-report/v1/report")
    fun report(@Body body: ReportInfoBody): Call<ResponseInfo<String>>
}
