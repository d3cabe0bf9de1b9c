/*
 * Report payload that ties a product code and file key to an optional uid.
 */
package com.obvenia.logreporter.model

data class ReportInfoBody(
        val productCode: String,
        val fileKey: String,
        val uid: String?
) : BaseData() {

    override fun toString(): String {
        return "ReportInfoDto(productCode='$productCode', fileKey='$fileKey', uid=$uid)"
    }

}
