package com.jalmezo.module_quickshare.handler

import android.content.Context
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import com.jalmezo.module_quickshare.model.BaseShareEntity
import com.jalmezo.module_quickshare.model.PhotoEntity
import com.renvivex.log.loglib.Logger

class PhotoHandler : BaseHandler() {
    override fun match(type: String): Boolean {
        // Matches on the MIME prefix: "image/png" and "image/jpeg" are accepted.
        return type.startsWith("image/")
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
                getLongData(cursor, BaseColumns._ID)
                val path = getStringData(cursor, MediaStore.Images.Media.DATA)
                val name = getStringData(cursor, MediaStore.Images.Media.DISPLAY_NAME)
                // dateTaken is filled from DATE_MODIFIED, which MediaStore stores in seconds since
                // the epoch.
                val dateTaken = getLongData(cursor, MediaStore.Images.Media.DATE_MODIFIED)
                val size = getLongData(cursor, MediaStore.Images.Media.SIZE)

                val entity = PhotoEntity()
                // bucketName receives the file's display name, and name receives the MIME type
                // passed in.
                entity.bucketName = name
                entity.name = type
                entity.path = path
                entity.dateTaken = dateTaken
                entity.size = size
                entity.uri = uri
                // The cursor is closed only after all columns have been read into locals.
                close()
                return entity
            }
        }
        return null
    }

    companion object {
        const val TAG = "PhotoHandler"
        /**
         * The columns requested from the provider; the handler reads DATA, DISPLAY_NAME,
         * DATE_MODIFIED and SIZE.
         */
        private val projection = arrayOf(
            BaseColumns._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        )
    }
}
