package com.obvenia.logreporter.model

/**
 * 服务端统一的应答格式，status 为 "0" 表示成功
 */
data class ResponseInfo<T>(
        val status: String? = null,
        val message: String? = null,
        val data: T? = null
) : BaseData()
