/*
 * Final outcome of a transfer: an overall result code plus the count of files received and the
 * count that failed, which Gson names result, receiveCount and failCount.
 */
package com.renvivex.easiair.protocol.file.wildshare

import com.google.gson.annotations.SerializedName
import com.renvivex.easiair.protocol.Message

/**
 * 可用来描述传输结果的相关信息
 *
 */

class TransferResultMessage : Message() {

    /**
     * It holds one of the RESULT_ constants, and the default 0 is none of them.
     */
    @SerializedName("result")
    var result: Int = 0

    /**
     * Neither this count nor failCount is checked against result here.
     */
    @SerializedName("receiveCount")
    var receiveCount: Int = 0

    @SerializedName("failCount")
    var failCount: Int = 0


    override fun toString(): String {
        return "TransferResultMessage(result=$result, receiveCount=$receiveCount, failCount=$failCount)"
    }

    companion object {

        /**
         * 全部成功
         */
        const val RESULT_SUCCESS = 100

        /**
         * 全部失败
         */
        const val RESULT_FAIL = 101

        /**
         * 部分成功
         */
        const val RESULT_PARTIAL_SUCCESS = 102
    }
}
