/*
 * Carries an upload outcome: a status code, an optional message and an optional feedback code.
 */
package com.obvenia.logreporter

data class ReportResult(
    val status: Int,
    val msg: String?,
    val feedbackCode: String?
)
