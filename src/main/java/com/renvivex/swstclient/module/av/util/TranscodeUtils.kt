/*
 * Starts an asynchronous transcode of mediaInfo.mediaUri into outputPath, copying the video track
 * as is and leaving audio to the transcoder's default handling. The job's cancel, completion,
 * failure and progress events are forwarded to an optional FileUtil.ProgressCallback. The returned
 * Future is the handle for waiting on or cancelling the job.
 */
package com.renvivex.swstclient.module.av.util

import android.content.Context
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.TranscoderListener
import com.otaliastudios.transcoder.strategy.PassThroughTrackStrategy
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.av.model.MediaInfo
import com.renvivex.swstclient.module.base.util.FileUtil
import java.util.concurrent.Future

object TranscodeUtils {
    private const val TAG = "TranscodeUtils"

    /**
     * 将媒体转码为 mp4，并通过 listener 回调进度与结果
     */
    @JvmStatic
    fun convertToMp4(
        context: Context,
        mediaInfo: MediaInfo,
        outputPath: String,
        listener: FileUtil.ProgressCallback? = null
    ): Future<Void> {
        // With a null listener the job still runs, and its events are then only logged.
        return Transcoder.into(outputPath)
            .addDataSource(context, mediaInfo.mediaUri)
            .setVideoTrackStrategy(PassThroughTrackStrategy())
            .setListener(object : TranscoderListener {
                override fun onTranscodeCanceled() {
                    Logger.debug(TAG, "onTranscodeCanceled")
                    listener?.onCancel()
                }

                override fun onTranscodeCompleted(successCode: Int) {
                    Logger.debug(TAG, "onTranscodeCompleted: $successCode")
                    // Success reports outputPath, and the numeric successCode is only logged.
                    listener?.onSuccess(outputPath)
                }

                override fun onTranscodeFailed(exception: Throwable) {
                    Logger.debug(TAG, "onTranscodeFailed: ${exception.message}")
                    listener?.onError(exception)
                }

                // Progress is truncated, not rounded: 0.4567 becomes 45, and 1.0 becomes 100.
                override fun onTranscodeProgress(progress: Double) {
                    Logger.debug(TAG, "onTranscodeProgress: $progress")
                    // 进度从 0~1 换算为百分比
                    listener?.onProgress((progress * 100).toLong())
                }
            })
            .transcode()
    }
}
