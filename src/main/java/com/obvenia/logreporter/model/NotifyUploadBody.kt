/*
 * Upload notification request in which only fileKey is required; body, header fields and key-info
 * fields default to null.
 */
package com.obvenia.logreporter.model

data class NotifyUploadBody(
        val fileKey: String,
        val body: String? = null,
        val headerFields: List<NameAndValue>? = null,
        val keyInfoFields: List<NameAndValue>? = null
) : BaseData() {
    override fun toString(): String {
        return "NotifyUploadDto(fileKey='$fileKey', body=$body, headerFields=$headerFields, keyInfoFields=$keyInfoFields)"
    }

}
