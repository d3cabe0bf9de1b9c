/*
 * Runs the server side of a log upload: it fetches an upload policy, sends a file to the URL that
 * policy names, notifies the server of the stored file, and fetches a feedback code for a file
 * key. JSON calls go through a Retrofit API whose client adds the CommonParamsInterceptor headers.
 * The file goes through a separate OkHttp client with 30-second timeouts and no common headers.
 * Every call blocks, so callers must stay off the main thread. Failures surface as ReportException
 * -102, -104 or -105, and uploadFile and notifyCStoreUploadResult take the UploadPolicy that
 * getSimpleFileUploadPolicy returns.
 */
package com.obvenia.logreporter.api

import android.text.TextUtils

import com.obvenia.logreporter.Reporter
import com.obvenia.logreporter.error.ReportException
import com.obvenia.logreporter.model.FileInfo
import com.obvenia.logreporter.model.NotifyUploadBody
import com.obvenia.logreporter.model.NotifyUploadResponse
import com.obvenia.logreporter.model.ReportInfoBody
import com.obvenia.logreporter.model.ResponseInfo
import com.obvenia.logreporter.model.UploadPolicy

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiManager {
    companion object {
        private const val TAG = "ApiManager"

        private const val DEFAULT_FILE_ACCESS_TYPE = "b"
        private const val FILE_SUFFIX = ".zip"
        /**
         * 30 * 1000 = 30000 ms, applied to call, connect, read and write on the upload client
         * only; the Retrofit client keeps OkHttp's defaults.
         */
        private const val TIMEOUT_TIME = 30 * 1000L // milliseconds

        /**
         * Built eagerly with the companion, so init reads Reporter's config and debuggable flag
         * once, on first use of ApiManager; a base URL set later is not picked up.
         */
        val sInstance = ApiManager()
    }

    private val mUploadClient: OkHttpClient
    private val mUploadApi: UploadApi

    init {
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        // Despite its name, this builder becomes the Retrofit client for the JSON API calls, which
        // is why it carries the common-header interceptor.
        val uploadRequestBuilder = OkHttpClient.Builder().addInterceptor(CommonParamsInterceptor())

        val uploadClientBuilder = OkHttpClient.Builder()
            .callTimeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)
            .connectTimeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)
            .writeTimeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)

        val debuggable = Reporter.debuggable()
        if (debuggable) {
            uploadClientBuilder.addInterceptor(logInterceptor)
            uploadRequestBuilder.addInterceptor(logInterceptor)
        }
        //upload file client
        mUploadClient = uploadClientBuilder.build()

        // Uses the base URL from the config, or else one of two built-in hosts chosen by the
        // debuggable flag.
        val uploadRetrofit = Retrofit.Builder()
            .baseUrl(Reporter.getInstance().getConfig().mBaseUrl
                ?: if (debuggable) "https://account-cloud-one.test.vendor.example" else "https://account-cloud.vendor.example")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(uploadRequestBuilder.build())
            .build()
        mUploadApi = uploadRetrofit.create<UploadApi>(UploadApi::class.java)
    }

    /**
     * Adds each policy form field in its listed order, then the file under the part name file;
     * with null formFields only the file part is sent.
     */
    @Suppress("NAME_SHADOWING")
    private fun createPostRequestBody(
        uploadPolicy: UploadPolicy,
        uploadFile: File
    ): RequestBody {
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        if (uploadPolicy.formFields != null) {
            val fields = uploadPolicy.formFields!!
            for (kv in fields) {
                multipartBuilder.addFormDataPart(kv.name, kv.value)
            }
        }
        multipartBuilder.addFormDataPart(
            "file",
            uploadFile.name,
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), uploadFile)
        )
        return multipartBuilder.build()
    }

    private fun createPutRequestBody(uploadFile: File): RequestBody {
        return RequestBody.create("application/octet-stream".toMediaTypeOrNull(), uploadFile)
    }

    /**
     * Chooses PUT only when httpMethod lowercases to put, so PUT or Put match, while null or any
     * other value falls back to a multipart POST. Policy header fields are added only on the PUT
     * path. uploadUrl!! relies on uploadFile having rejected a null or empty URL first.
     */
    private fun createUploadRequest(uploadPolicy: UploadPolicy, uploadFile: File): Call {
        val postBuilder = Request.Builder().url(uploadPolicy.uploadUrl!!)
        if ("put" == uploadPolicy.httpMethod?.lowercase(Locale.ROOT)) {
            if (uploadPolicy.headerFields != null) {
                val fields = uploadPolicy.headerFields!!
                for (kv in fields) {
                    postBuilder.addHeader(kv.name, kv.value)
                }
            }
            val body = createPutRequestBody(uploadFile)
            postBuilder.put(body)
        } else {
            val body = createPostRequestBody(uploadPolicy, uploadFile)
            postBuilder.post(body)
        }
        return mUploadClient.newCall(postBuilder.build())
    }

    /**
     * Turns any exception from execute, such as an IOException or a timeout, into ReportException
     * -102; an HTTP error status does not throw, and Retrofit then leaves body() null.
     */
    @Throws(ReportException::class)
    private fun <T> executeRequest(retrofitCall: retrofit2.Call<ResponseInfo<T>>): retrofit2.Response<ResponseInfo<T>> {
        try {
            return retrofitCall.execute()
        } catch (e: Exception) {
            throw ReportException(
                -102, "execute request failed: "
                        + e.message + ", cause by " + e.cause
            )
        }
    }

    /**
     * Applies the same -102 wrapping to a raw OkHttp call; the caller must check the status code
     * itself.
     */
    @Throws(ReportException::class)
    private fun executeRequest(call: Call): Response {
        try {
            return call.execute()
        } catch (e: Exception) {
            throw ReportException(
                -102, "execute request failed: "
                        + e.message + ", cause by " + e.cause
            )
        }
    }

    /**
     * Returns the data field without checking the status, so a missing body, as on a non-2xx
     * reply, yields null.
     */
    @Throws(ReportException::class)
    fun fetchFeedbackCode(
        productCode: String,
        fileKey: String,
        userName: String?
    ): String? {
        val call = mUploadApi.report(ReportInfoBody(productCode, fileKey, userName))
        val response = executeRequest(call)
        val policyResponse = response.body()
        return policyResponse?.data
    }

    @Throws(ReportException::class)
    fun getSimpleFileUploadPolicy(): UploadPolicy? {
        val fileInfo = FileInfo(FILE_SUFFIX, DEFAULT_FILE_ACCESS_TYPE)
        val call = mUploadApi.getSimpleFileUploadPolicy(fileInfo)
        val response = executeRequest(call)
        val policyResponse = response.body()
        // A missing body makes status null, which also fails the "0" check and throws, so the !!
        // below never meets null.
        if ("0" != policyResponse?.status) {
            throw ReportException(
                -102, "Unable to upload, "
                        + "getSimpleFileUploadPolicy status is not 200: " + policyResponse
            )
        }
        return policyResponse!!.data
    }

    /**
     * Sends the file key, an empty string, and the policy's header and key-info fields in the
     * body.
     */
    @Suppress("NAME_SHADOWING")
    @Throws(ReportException::class)
    fun notifyCStoreUploadResult(
        uploadPolicy: UploadPolicy,
        fileKey: String
    ): NotifyUploadResponse? {
        val uploadBody = NotifyUploadBody(
            fileKey, "",
            uploadPolicy.headerFields, uploadPolicy.keyInfoFields
        )
        val notifyHeaders = HashMap<String, String?>()
        // Header fields A=1 and B=2 with needExtractHeaderNames [B] give the map {B=2}, and a
        // repeated name keeps its last value; if any condition fails, the map stays empty.
        if (uploadPolicy.needCallServer == true
            && uploadPolicy.needExtractHeaderNames != null
            && uploadPolicy.headerFields != null
        ) {
            val headers = uploadPolicy.headerFields!!
            for (kv in headers) {
                if (uploadPolicy.needExtractHeaderNames!!.contains(kv.name)) {
                    notifyHeaders[kv.name] = kv.value
                }
            }
        }
        val call = mUploadApi.notifyCStoreUploadResult(notifyHeaders, uploadBody)
        val response = executeRequest(call)
        val notifyUploadResponse = response.body()
        // A status other than "0", or no body at all, throws -105.
        if ("0" != notifyUploadResponse?.status) {
            throw ReportException(
                -105, "Unable to upload, "
                        + "notifyCStoreUploadResult status is not 200: " + notifyUploadResponse
            )
        }
        return notifyUploadResponse!!.data
    }

    /**
     * Rejects a null or empty uploadUrl with -104 before any request is built, then treats any
     * status outside 200-299 as a -104 failure that quotes the response.
     */
    @Throws(ReportException::class)
    fun uploadFile(uploadPolicy: UploadPolicy, file: File) {
        if (TextUtils.isEmpty(uploadPolicy.uploadUrl)) {
            throw ReportException(
                -104,
                "Unable to upload, uploadUrl is empty"
            )
        }

        val uploadCall = createUploadRequest(uploadPolicy, file)
        val response = executeRequest(uploadCall)
        if (!response.isSuccessful) {
            throw ReportException(
                -104,
                "Upload Failed Unexpected code $response"
            )
        }
    }
}
