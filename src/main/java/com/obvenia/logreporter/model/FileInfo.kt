/*
 * Pairs an optional key suffix with a file access type string.
 */
package com.obvenia.logreporter.model

data class FileInfo(
        val keySuffix: String?,
        val fileAccessType: String
) : BaseData()
