package com.obvenia.logreporter.model

/**
 * 文件上传策略：上传地址、方法，以及需要带上的 header / form 字段
 */
data class UploadPolicy(
        val uploadUrl: String? = null,
        val httpMethod: String? = null,
        val headerFields: List<NameAndValue>? = null,
        val formFields: List<NameAndValue>? = null,
        val keyInfoFields: List<NameAndValue>? = null,
        val needCallServer: Boolean? = null,
        val needExtractHeaderNames: List<String>? = null
) : BaseData()
