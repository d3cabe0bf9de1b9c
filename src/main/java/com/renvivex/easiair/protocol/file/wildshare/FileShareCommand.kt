/*
 * Message for a command sent during a file transfer, such as stopping an upload. It carries a
 * command code and a reason code, which Gson names command and why, and both start at
 * INT_UNDEFINE.
 */
package com.renvivex.easiair.protocol.file.wildshare

import com.google.gson.annotations.SerializedName
import com.renvivex.easiair.protocol.Message

/**
 * 此类可用来描述需要在文件传输过程中手动触发的命令，如手动停止接收传输，命令类型由传入参数确定
 *
 */

class FileShareCommand : Message() {

    /**
     * 该命令的具体参数，如停止上传的命令，可添加具体原因
     */
    @SerializedName("why")
    var why: Int = INT_UNDEFINE

    /**
     * The COMMAND_ constants are its values, and why takes the REASON_FOR_ values.
     */
    @SerializedName("command")
    var command: Int = INT_UNDEFINE


    override fun toString(): String {
        return "FileShareCommand(why=$why, command=$command)"
    }

    companion object {

        /**
         * 手动停止文件上传命令
         */
        const val COMMAND_TO_INTERRUPT_UPLOAD = 1

        /**
         * 手动停止文件下载命令
         */
        const val COMMAND_TO_INTERRUPT_DOWNLOAD = 2

        /**
         * 手动终止上传成功
         */
        const val REASON_FOR_USER_TERMINATE = 11

        /**
         * 上传超时
         */
        const val REASON_FOR_UPLOAD_TIMEOUT = 12

        /**
         * 上传错误
         */
        const val REASON_FOR_UPLOAD_ERROR = 13

        /**
         * This default for both fields, -1, lies outside every command code (1 to 2) and every
         * reason code (11 to 13).
         */
        const val INT_UNDEFINE = -1
    }
}
