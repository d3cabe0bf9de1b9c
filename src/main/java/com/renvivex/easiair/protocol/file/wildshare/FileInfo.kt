/*
 * Holds one transferred file's name, size and MIME type, plus a checksum, URL and action that stay
 * mutable so they can be filled in later.
 */
package com.renvivex.easiair.protocol.file.wildshare

/**
 * 可用来描述文件传输过程中每个文件的基本信息
 *
 */

data class FileInfo(
    val fileName: String,
    val fileSize: Long,
    val mimeType: String,
    var md5sum: String = "",
    var fileUrl: String? = null,
    var action: Int = ACTION_NONE) {

    /**
     * Codes for the action field, which defaults to ACTION_NONE.
     */
    companion object {
        /** 默认，不做处理  */
        const val ACTION_NONE = 1
        /** 接收完成，解压缩  */
        const val ACTION_UNZIP = 2
        /** 接收完成，自动打开  */
        const val ACTION_AUTO_OPEN = 3
    }
}
