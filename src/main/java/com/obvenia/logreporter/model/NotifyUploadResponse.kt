/*
 * Reply to an upload notification, linking a file key to its download URL.
 */
package com.obvenia.logreporter.model

data class NotifyUploadResponse(
        val fileKey: String,
        val downloadUrl: String
) : BaseData() {

    override fun toString(): String {
        return "NotifyUploadVo(fileKey='$fileKey', downloadUrl='$downloadUrl')"
    }
}
