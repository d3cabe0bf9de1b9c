/*
 * Mutable outcome of a shell command, where result 0 means success and responseMsg holds the
 * returned text.
 */
package com.obvenia.logreporter.model

data class CommandResult(
        var result: Int = 0,
        var responseMsg: String? = null
) : BaseData() {

    override fun toString(): String {
        return "CommandResult{" +
                "result=" + result +
                ", responseMsg='" + responseMsg + '\'' +
                '}'
    }

}
