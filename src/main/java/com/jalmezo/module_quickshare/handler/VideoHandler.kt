package com.jalmezo.module_quickshare.handler

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.jalmezo.module_quickshare.model.BaseShareEntity
import com.jalmezo.module_quickshare.model.VideoEntity
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.base.util.TimeUtils

class VideoHandler : BaseHandler() {
    override fun match(type: String): Boolean {
        // Matches on the MIME prefix: "video/mp4" is accepted and "audio/mp4" is not.
        return type.startsWith("video/")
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
                getLongData(cursor, MediaStore.Video.Media._ID)
                // Read from the file's metadata rather than a cursor column, and 0 if the
                // retriever fails.
                val rotation =
                    MediaUtil.getOrientation(context, uri)
                val path = getStringData(cursor, MediaStore.Video.Media.DATA)
                val displayName = getStringData(cursor, MediaStore.Video.Media.DISPLAY_NAME)
                val size = getLongData(cursor, MediaStore.Video.Media.SIZE)
                val width = getIntData(cursor, MediaStore.Video.Media.WIDTH)
                val height = getIntData(cursor, MediaStore.Video.Media.HEIGHT)
                val dateAdded = getLongData(cursor, MediaStore.Video.Media.DATE_ADDED)
                // DATE_ADDED is in seconds, so it is multiplied by 1000 before being passed to
                // TimeUtils. Example: 1,700,000 s becomes 1,700,000,000 ms. A negative value gives
                // 0 instead.
                val dateModified =
                    if (dateAdded >= 0) {
                        TimeUtils.toMonthDayLong(dateAdded * 1000)
                    } else {
                        0L
                    }
                // Duration is taken from the file's metadata rather than the cursor, so it is 0
                // whenever the retriever fails.
                val duration = MediaUtil.getDuration(context, uri)
                // Closed after both metadata reads and every column read have finished.
                close()
                val entity = VideoEntity()
                entity.uri = uri
                entity.name = type
                entity.size = size
                entity.path = path
                // The title field holds the display name, and the name field holds the MIME type.
                entity.title = displayName
                entity.duration = duration
                entity.width = width
                entity.height = height
                entity.dateModified = dateModified
                entity.dateAdded = dateAdded
                entity.rotation = rotation
                return entity
            }
        }
        return null
    }

    companion object {
        const val TAG = "VideoHandler"
        /**
         * The columns requested from the provider; the getters above read them by name.
         */
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE
        )
    }
}
