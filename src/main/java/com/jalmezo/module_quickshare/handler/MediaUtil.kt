/*
 * Reads media metadata from a content Uri through MediaMetadataRetriever. Each call creates its
 * own retriever and releases it in a finally block. A call returns 0 when the key is absent, the
 * value cannot be parsed or the data source fails.
 */
package com.jalmezo.module_quickshare.handler

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.AppContext

/**
 * 内部提供了用分区存储中获取音视频时长和视频角度的方法
 */
class MediaUtil {
    companion object {
        /**
         * Returns the duration in milliseconds as reported by METADATA_KEY_DURATION. A non-numeric
         * value throws NumberFormatException inside the try, so the result stays 0.
         */
        fun getDuration(context: Context, uri: Uri): Long {
            var result: Long? = 0
            val metaRetriever = MediaMetadataRetriever()
            try {
                metaRetriever.setDataSource(context, uri)
                metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.let {
                        result = it.toLong()
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Releasing in finally frees the retriever on both the success and the exception
                // path.
                metaRetriever.release()
            }
            return result ?: 0L
        }

        /**
         * Returns the video rotation in degrees, for example 90 for a portrait clip, or 0 when
         * there is none.
         */
        fun getOrientation(context: Context, uri: Uri): Int {
            val metaRetriever = MediaMetadataRetriever()
            var result = 0
            try {
                metaRetriever.setDataSource(AppContext.getInstance().getContext(), uri)
                metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.let {
                        result = it.toInt()
                    }
            } catch (e: Exception) {
            } finally {
                metaRetriever.release()
            }
            return result
        }
    }
}
