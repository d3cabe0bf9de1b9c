/*
 * Draws decoded video frames onto a Surface from a dedicated worker thread, and hands each frame's
 * codec output buffer back afterwards. drawImage is the producer: it puts frames into a queue that
 * holds at most three, dropping the oldest when full. run is the consumer: it takes each frame,
 * turns it into NV21 bytes, compresses those to JPEG, decodes the JPEG into a Bitmap and scales it
 * into bound on the locked canvas. width, height and bound are shared between resize and the
 * drawing thread, and codec must be assigned before buffers can be released.
 */
package com.renvivex.libmediacodec

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.MediaCodec
import android.os.SystemClock
import android.text.TextUtils
import android.view.Surface
import com.renvivex.libmediacodec.utils.FileWriter
import com.renvivex.libmediacodec.utils.StoppableThread
import com.renvivex.libmediacodec.utils.YUVUtils
import com.renvivex.log.loglib.Logger
import java.io.ByteArrayOutputStream
import java.util.concurrent.LinkedBlockingQueue

class VideoImageDrawer(
    private val displaySurface: Surface,
    var width: Int,
    var height: Int,
    var filePath: String = ""
) :
    StoppableThread() {

    companion object {
        private const val TAG = "VideoImageDrawer"
    }

    /**
     * Buffer indexes in queued ImageWrappers belong to this codec; while it is null, frames are
     * still closed or drawn but their buffers are not released here.
     */
    var codec: MediaCodec? = null // the codec who decode the input image, we should release it when we rendered the image
    var cacheBitmap: Bitmap? = null // cache the last one bitmap
    private val imageQueue: LinkedBlockingQueue<ImageWrapper> = LinkedBlockingQueue(3)
    /**
     * Used both as the JPEG crop area and as the canvas destination, so the whole frame is
     * stretched to width x height.
     */
    private var bound = Rect(0, 0, width, height)
    /**
     * Reused for every frame and reset after each read, so one frame's JPEG bytes never carry over
     * into the next.
     */
    private val byteArrayOutputStream = ByteArrayOutputStream()
    private var yuvImage: YuvImage? = null
    private val paint = Paint()
    /**
     * Created only when filePath is non-empty; the name gets the elapsed-realtime value at
     * construction, for example ".../video-123456.mjpeg".
     */
    private val fileWriter = if (TextUtils.isEmpty(filePath)) null else
        FileWriter(
            "${filePath}/video-${SystemClock.elapsedRealtime()}.mjpeg"
        )

    /**
     * Runs after all the property initializers above, so the queue, stream and paint already exist
     * when start() is called.
     */
    init {
        start()
        Logger.debug(TAG, "filePath: $filePath")
    }

    /**
     * Returns null for an empty array. Otherwise it compresses the NV21 bytes at quality 100 into
     * the shared stream, copies them out, resets the stream and decodes the copy back into a
     * Bitmap.
     */
    private fun encodeToJpeg(bytes: ByteArray): Bitmap? {
        return if (bytes.isNotEmpty()) {
            yuvImage = YuvImage(
                bytes,
                ImageFormat.NV21,
                width,
                height,
                null
            )
            yuvImage?.compressToJpeg(bound, 100, byteArrayOutputStream)
            val data = byteArrayOutputStream.toByteArray()
            byteArrayOutputStream.reset()
            BitmapFactory.decodeByteArray(data, 0, data.size)
        } else {
            null
        }
    }

    fun drawImage(imageWrapper: ImageWrapper?) {
        imageWrapper ?: return
        // Polling the oldest entry before offering keeps the newest frames. For example, with A,
        // B, C queued, D causes A's image to be closed and A's buffer released, leaving B, C, D.
        if (imageQueue.size >= 3) {
            val item = imageQueue.poll()
            item?.image?.close()
            item?.let {
                codec?.releaseOutputBuffer(it.index, false)
            }
        }
        imageQueue.offer(imageWrapper)
    }

    /**
     * Images still queued are closed and the queue is cleared; the file writer is released only if
     * it was created.
     */
    fun release() {
        stopThread()
        imageQueue.forEach {
            it.image.close()
        }
        imageQueue.clear()
        fileWriter?.release()
    }

    /**
     * The new size affects the next YuvImage and the next drawn rectangle; a frame already being
     * converted keeps using whatever values it read.
     */
    fun resize(width: Int, height: Int) {
        Logger.debug(TAG, "resize width: $width height: $height")
        this.width = width
        this.height = height
        bound = Rect(0, 0, width, height)
    }

    override fun run() {
        Logger.debug(TAG, "video image drawer thread run")
        while (true) {
            // Blocks until drawImage offers a frame.
            val imageWrapper = imageQueue.take()
            // A null dirty rect locks the whole surface, which matches drawing into the full
            // bound.
            val canvas = displaySurface.lockCanvas(null)
            try {
                val bytes = YUVUtils.getDataFromImage(imageWrapper.image, 2)
                val bitmap = encodeToJpeg(bytes)
                // Set even when conversion yields null, so cacheBitmap always reflects the latest
                // attempt.
                cacheBitmap = bitmap
                bitmap?.let {
                    canvas.drawBitmap(it, null, bound, paint)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    // Placed in finally so the buffer goes back to the codec even if conversion or
                    // drawing throws. render=false because the frame is shown through the canvas,
                    // not by the codec.
                    codec?.releaseOutputBuffer(imageWrapper.index, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            displaySurface.unlockCanvasAndPost(canvas)
        }
    }


}
