/*
 * Request body that lists the files to be sent: their count, total size and one FileInfo each,
 * which Gson names fileCount, totalSize and files. The three fields are set apart, and nothing
 * here ties them to each other.
 */
package com.renvivex.easiair.protocol.file.wildshare

import com.google.gson.annotations.SerializedName
import com.renvivex.easiair.protocol.Message

/**
 * 可用来描述协商场景中发送请求时需要在body中携带的信息
 *
 */

class FileShareMessage : Message() {
    /**
     * 将要发送文件的数量
     */
    @SerializedName("fileCount")
    var fileCount: Int = 0

    /**
     * 当前发送文件整体的大小
     */
    @SerializedName("totalSize")
    var totalSize: Long = 0

    /**
     * 当前发送文件信息的列表
     */
    @SerializedName("files")
    var fileInfoList: List<FileInfo> = emptyList()


    override fun toString(): String {
        return "FileShareRequest(fileCount=$fileCount, totalSize=$totalSize, fileInfoList=$fileInfoList)"
    }
}
