/*
 * Turns a shared audio content Uri into an AudioEntity. It queries the content resolver with the
 * projection below and reads only the first row. It copies path, size and date added into the
 * entity and derives a one-letter album index from the display name. When the duration column is
 * zero, it asks MediaUtil for the duration instead. The result is null when the Uri is null or the
 * query returns no cursor.
 */
package com.jalmezo.module_quickshare.handler

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.jalmezo.module_quickshare.model.AudioEntity
import com.jalmezo.module_quickshare.model.BaseShareEntity
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.base.util.PinyinUtil
import java.util.Locale

class AudioHandler : BaseHandler() {
    override fun match(type: String): Boolean {
        // Matches on the MIME prefix: "audio/mpeg" is accepted and "video/mp4" is not.
        return type.startsWith("audio/")
    }

    override fun handle(sourceUri: Uri?, type: String, context: Context): BaseShareEntity? {
        sourceUri?.let { uri ->
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            cursor?.run {
                // Positions the cursor on the first row; only that row is read.
                moveToFirst()
                val columnNames = columnNames
                // Logs each column the provider actually returned, to show which projection
                // columns are present.
                for (i in columnNames.indices) {
                    Logger.debug(TAG, "find columnName:${columnNames[i]}")
                }
                val filePath = getStringData(cursor, MediaStore.Audio.Media.DATA)
                var displayName = getStringData(cursor, MediaStore.Audio.Media.DISPLAY_NAME)
                // Replacing a null or empty name with "Empty" gives the pinyin step below text to
                // work on, so that case gets the index "E".
                if (TextUtils.isEmpty(displayName)) {
                    displayName = "Empty"
                }
                val duration = getLongData(cursor, MediaStore.Audio.Media.DURATION)
                val size = getLongData(cursor, MediaStore.Audio.Media.SIZE)
                val dateAdded = getLongData(cursor, MediaStore.Audio.Media.DATE_ADDED)
                var album = PinyinUtil.getInstance().getSelling(displayName).substring(0, 1) // 取显示名称拼音的首字母，非字母归为 #
                // Example: a name starting with "song" gives "s", which becomes "S"; a name
                // starting with "1" gives "1", which fails the [A-Z] test and becomes "#".
                album = if (album.uppercase(Locale.getDefault()).matches(Regex("[A-Z]"))) {
                    album.uppercase(Locale.getDefault())
                } else {
                    "#"
                }

                // A stored duration of 0 falls back to the file's own metadata, which is still 0
                // if the retriever fails.
                val durationDisplay = if (duration == 0L) MediaUtil.getDuration(
                    context,
                    uri
                ) else duration
                // Closed only after every column value has been copied into locals.
                close()
                val entity = AudioEntity()
                entity.uri = uri
                // The entity's artist field holds the display name, and its name field holds the
                // MIME type passed in, not a file name.
                entity.artist = displayName
                entity.path = filePath
                entity.duration = durationDisplay
                entity.dateAdded = dateAdded
                entity.size = size
                entity.name = type
                entity.album = album
                return entity
            }
        }
        return null
    }

    companion object {
        const val TAG = "AudioHandler"
        /**
         * These are the columns requested from the provider; the getters above read values from
         * this set by column name.
         */
        val projection =
            arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.MIME_TYPE
            )
    }
}
