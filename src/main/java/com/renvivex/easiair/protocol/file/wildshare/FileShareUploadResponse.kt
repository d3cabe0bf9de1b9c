/*
 * Reply that allows or refuses an upload. It holds a result code and, for a resource-server
 * upload, a token, a target URL and a parameter key name, each named in Gson as it is in code. The
 * strings default to empty and result to 0, which is none of the constants.
 */
package com.renvivex.easiair.protocol.file.wildshare

import com.google.gson.annotations.SerializedName
import com.renvivex.easiair.protocol.Message

/**
 * 可用来描述协商场景中发送请求时需要在body中携带的信息
 *
 */

class FileShareUploadResponse : Message() {

    /**
     * 本地确认返回的结果
     */
    @SerializedName("result")
    var result: Int = 0

    /**
     * 资源服务器上传凭证
     */
    @SerializedName("token")
    var token: String = ""

    /**
     * 资源服务器上传地址
     */
    @SerializedName("url")
    var url: String = ""

    /**
     * 资源服务器参数键名
     */
    @SerializedName("paramsKey")
    var paramsKey: String = ""

    override fun toString(): String {
        return "FileShareResponse(result=$result, token='$token', url='$url', paramsKey='$paramsKey')"
    }

    /**
     * These reuse 100 to 103 from FileShareResponse, but 101 to 103 mean other things here, so
     * read a result against the class it came in.
     */
    companion object {

        /**
         * 结果为同意接收文件
         */
        const val RESULT_AGREE = 100

        /**
         * 结果为管理员拒绝文件接收
         */
        const val RESULT_FOR_ADMIN_REJECT = 101

        /**
         * 结果为存储空间不足
         */
        const val RESULT_FOR_SPACE_NOT_ENOUGH = 102

        /**
         * 结果为服务器错误
         */
        const val RESULT_FOR_SERVER_ERROR = 103
    }
}
