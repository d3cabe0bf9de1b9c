package com.renvivex.swstclient.model

import android.net.Uri

/**
 * desc : 选择跨平台互传的文件信息
 */
data class HttpFileInfo(
    var filePath: String,
    var fileName: String,
    var fileType: Int,
    var uri: Uri?
)
