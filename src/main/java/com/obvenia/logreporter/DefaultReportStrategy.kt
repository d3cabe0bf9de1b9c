/*
 * Builds log archive names and uploads a log file through ApiManager. In onReport, the code
 * fetches an upload policy, uploads the file, resolves the stored file key, optionally notifies
 * the server, then exchanges that key for a feedback code. Status 0 means success or no file, and
 * -999 means no policy was available.
 */
package com.obvenia.logreporter

import android.text.TextUtils
import com.obvenia.logreporter.api.ApiManager
import com.obvenia.logreporter.error.ReportException
import com.obvenia.logreporter.model.UploadPolicy
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Description: 默认的日志上传策略
 */
class DefaultReportStrategy private constructor() : IReportStrategy {

    /**
     * Prefers the keyInfoFields entry named "fileKey", then falls back to the formFields entry
     * named "key"; a null list or missing entry leaves the key empty, and an empty key throws
     * ReportException with code -104.
     */
    @Throws(ReportException::class)
    private fun getFileKey(uploadPolicy: UploadPolicy): String {
        var fileKey = ""
        uploadPolicy.keyInfoFields?.firstOrNull { it.name == "fileKey" }?.let {
            fileKey = it.value
        }

        if (TextUtils.isEmpty(fileKey)) {
            uploadPolicy.formFields?.firstOrNull { it.name == "key" }?.let {
                fileKey = it.value
            }
        }

        if (TextUtils.isEmpty(fileKey)) {
            throw ReportException(-104, "empty file key")
        }
        return fileKey
    }

    override fun generateLogFileName(saveDir: String, issue: Issue?): String {
        // The fourteen-digit timestamp has second precision; because of Kotlin string templates, a
        // null title or reporter appears as the text "null" in the name.
        val timestamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date())
        return if (issue != null) {
            "${issue.title}_${issue.reporter}_${timestamp}.zip"
        } else {
            "${timestamp}_logs.zip"
        }
    }

    override fun onReport(issue: Issue?, file: File?): ReportResult {
        // The policy is requested before the null-file check, so it is fetched even when there is
        // nothing to upload.
        val uploadPolicy = ApiManager.sInstance.getSimpleFileUploadPolicy()

        if (file == null) {
            return ReportResult(
                0,
                null,
                null
            )
        }

        return if (uploadPolicy != null) {
            ApiManager.sInstance.uploadFile(uploadPolicy, file)
            var fileKey = getFileKey(uploadPolicy)
            uploadPolicy.keyInfoFields?.firstOrNull { it.name == "fileKey" }?.let {
                fileKey = it.value
            }
            if (TextUtils.isEmpty(fileKey)) {
                throw ReportException(-104, "empty file key")
            }
            // needCallServer is a nullable flag, so a null value skips the notification the same
            // way false does.
            if (uploadPolicy.needCallServer == true) {
                ApiManager.sInstance.notifyCStoreUploadResult(uploadPolicy, fileKey)
            }

            val feedbackCode = ApiManager.sInstance.fetchFeedbackCode(
                Reporter.getInstance().getProductCode(),
                fileKey,
                issue?.reporter
            )
            return ReportResult(
                0,
                "",
                feedbackCode
            )

        } else {
            ReportResult(
                -999,
                null, null
            )
        }
    }

    companion object {
        fun getInstance(): IReportStrategy {
            return DefaultReportStrategy()
        }
    }
}
