/*
 * Exception that carries a numeric errCode beside the message; toString prints both.
 */
package com.obvenia.logreporter.error

class ReportException(val errCode: Int, errMsg: String) : Exception(errMsg) {

    override fun toString(): String {
        return "ReportException(errCode=$errCode, errMsg=$message)"
    }

}
