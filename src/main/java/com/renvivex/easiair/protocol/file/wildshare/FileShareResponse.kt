/*
 * Reply to a share request with a single result code, 0 until set. The field has no
 * SerializedName, so Gson takes its JSON key from the property name.
 */
package com.renvivex.easiair.protocol.file.wildshare

import com.renvivex.easiair.protocol.Message

/**
 * 可用来描述协商场景中发送请求时需要在body中携带的信息
 *
 */

class FileShareResponse : Message() {

    /**
     * 本地确认返回的结果
     */
    var result: Int = 0

    /**
     * Codes 100 to 103 mean accept, reject, timeout and not enough space.
     */
    companion object {
        /**
         * 结果为接受文件
         */
        const val RESULT_ACCEPT = 100

        /**
         * 结果为拒绝文件
         */
        const val RESULT_REJECT = 101

        /**
         * 结果为处理超时
         */
        const val RESULT_HANDLE_TIMEOUT = 102

        /**
         * 结果为空间不足
         */
        const val RESULT_SPACE_NOT_ENOUGH = 103
    }
}
