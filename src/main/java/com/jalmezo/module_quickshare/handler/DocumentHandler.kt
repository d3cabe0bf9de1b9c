package com.jalmezo.module_quickshare.handler

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.jalmezo.module_quickshare.model.BaseShareEntity
import com.jalmezo.module_quickshare.model.DocumentEntity
import com.renvivex.log.loglib.Logger
import java.io.File

class DocumentHandler : BaseHandler() {
    override fun match(type: String): Boolean {
        // Only "text/plain" is accepted among text types: "application/pdf" matches, and
        // "text/html" does not.
        return type.startsWith("application/") || type == "text/plain"
    }

    /**
     * Returns null for a null path or for any path with a component starting with a dot, such as
     * "/sdcard/.cache/a.txt"; otherwise it wraps the path in a File.
     */
    private fun getFile(path: String?): File? {
        path ?: return null
        if (path.contains("/.")) {
            return null
        }
        return try {
            File(path)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        }
    }

    override fun handle(sourceUri: Uri?, type: String, context: Context): BaseShareEntity? {
        sourceUri?.let { uri ->
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            cursor?.run {
                moveToFirst()
                val columnNames = columnNames
                for (i in columnNames.indices) {
                    Logger.debug(TAG, "find columnName:${columnNames[i]}")
                }
                val filePath = getStringData(cursor, MediaStore.Files.FileColumns.DATA)
                val size = getLongData(cursor, MediaStore.Files.FileColumns.SIZE)
                val targetFile = getFile(filePath)
                // Example: for a path "/sdcard/.x/f.txt" getFile returns null, giving 0.
                // File.lastModified() itself returns 0 when the file does not exist or cannot be
                // read.
                val lastModifyTime = if (targetFile != null) {
                    targetFile.lastModified()
                } else 0L
                val entity = DocumentEntity()
                entity.uri = uri
                entity.path = filePath
                entity.size = size
                entity.lastModified = lastModifyTime
                // The entity's name field holds the MIME type, not a file name.
                entity.name = type
                // Closed after the entity is built; every value it needs was read before this
                // point.
                close()
                return entity
            }
        }
        return null
    }

    companion object {
        const val TAG = "DocumentHandler"
        /**
         * The requested columns; this handler reads DATA and SIZE from them.
         */
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE
        )
    }
}
