/*
 * Serves media files over HTTP on a free local port, either from file system paths or from content
 * URIs opened through the app's content resolver. Callers bind items first, then call start, which
 * picks a port and, on a single background thread, listens and registers a GET handler that
 * matches every path. The first bound entry decides the mode: an empty path selects URI mode.
 * waitForStartup polls until that background start ends, and stopServer, also run by the error
 * callback, shuts the listener and clears all bindings.
 */
package com.renvivex.swstclient.http

import android.net.Uri
import android.text.TextUtils
import com.koushikdutta.async.http.server.AsyncHttpServer
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.model.HttpFileInfo
import com.renvivex.swstclient.module.av.model.AudioInfo
import com.renvivex.swstclient.module.av.model.VideoInfo
import com.renvivex.swstclient.module.base.api.http.IHttpServer
import com.renvivex.swstclient.module.network.util.SocketUtil
import com.renvivex.swstclient.module.photo.model.Photo
import app.AppContext
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class AndroidAsyncHttpServer : IHttpServer {

    companion object {
        private const val TAG = "AndroidAsyncHttpServer"
        private const val DEFAULT_MIME_TYPE = "application/octet-stream"
        private const val VIDEO_TYPE_SUFFIX = "video/"
        private const val AUDIO_TYPE_SUFFIX = "audio/"
    }

    private val httpServer = AsyncHttpServer()

    /**
     * Zero means no port is allocated; it is reset to 0 when a start fails and on stop.
     */
    private var listeningPort = 0

    /**
     * Set only once listen and route registration have both returned on the executor thread.
     */
    private var alive = false

    /**
     * Order matters: entry 0 feeds bindFilePath, bindFileName and bindFileType, and so the mode
     * picked by start. The list is cleared on stop, so items must be bound again before the next
     * start.
     */
    private val fileInfoList = mutableListOf<HttpFileInfo>()

    private var progressListener : IHttpServer.IHttpServerProgressListener ?= null

    /**
     * One thread runs start attempts one after another; being a daemon thread, it does not keep
     * the process alive.
     */
    private val serverExecutor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "HttpServer-Thread").apply { isDaemon = true }
    }

    /**
     * True from the time start work is submitted until it succeeds or fails; start uses it to
     * refuse a second start, and waitForStartup waits on it.
     */
    private val starting = AtomicBoolean(false)

    private var startFuture: java.util.concurrent.Future<*>? = null

    init {
        // Any server error runs a full stop, which also drops the bound files and resets the port.
        httpServer.setErrorCallback { e ->
            Logger.debug(TAG, "server gor error\n" + e)
            stopServer()
        }
    }

    // fileType 1 is video, 2 is audio; anything else falls back to the generic binary type
    private fun getMimeType(path: String, fileType: Int): String {
        // For "/sdcard/a.mp4" with type 1, the suffix is "mp4" and the result is "video/mp4". With
        // no dot, lastIndexOf gives -1, so the whole path becomes the suffix.
        val suffix = path.substring(path.lastIndexOf(".") + 1)
        val mimeType =
            when (fileType) {
                1 -> "$VIDEO_TYPE_SUFFIX$suffix"
                2 -> "$AUDIO_TYPE_SUFFIX$suffix"
                else -> DEFAULT_MIME_TYPE
            }

        Logger.debug(TAG, "getMimeType: $mimeType")
        return mimeType
    }

    /**
     * Wraps a file stream and reports the percentage consumed to the listener on every read.
     */
    class InternalFileInputStream(
        file: File, private var currentPosition: Long, private val progressListener :  IHttpServer.IHttpServerProgressListener?) : FileInputStream(file) {
        private val totalLength = file.length()
        override fun read(b: ByteArray, off: Int, len: Int): Int {
            val length = super.read(b, off, len)

            // The percentage uses the position before this read is counted. For a 1000-byte file
            // read as two 500-byte chunks, the calls report 0, 50 and then 100 on the
            // end-of-stream read.
            val progress = (currentPosition * 100 / totalLength).toInt()
            Logger.debug(TAG, "read length: $length progress: $progress")
            progressListener?.onProgress(progress)

            // The -1 returned at end of stream is not added to the position.
            if (length > 0) currentPosition += length.toLong()
            return length
        }
    }

    private fun startWithPath() {
        Logger.debug(TAG, "AndroidAsyncHttpServer start port: $listeningPort")
        httpServer.listen(listeningPort)
        // The request path is URL-decoded and compared exactly with each bound path, so
        // "/x/My%20Clip.mp4" matches "/x/My Clip.mp4". If nothing matches, the response is a 404.
        httpServer.get("[\\s\\S]*") { request, response ->
            Logger.debug(TAG, "onRequest: ${request.path} " + request.headers)
            var served = false
            run {
                fileInfoList.forEach { fileInfo ->
                    if (fileInfo.filePath == java.net.URLDecoder.decode(request.path, "UTF-8")) {
                        served = true
                        response?.setContentType(getMimeType(request.path, fileInfo.fileType))

                        // Starting at 0 makes the progress count from the start of the file.
                        val inputStream = InternalFileInputStream(
                            File(fileInfo.filePath),
                            0,
                             progressListener
                        )

                        response?.sendStream(inputStream, File(fileInfo.filePath).length())
                    }
                }
            }
            if (!served) {
                response?.code(404)?.end()
            }
        }
        // Only after this point does waitForStartup see the start as finished and successful.
        alive = true
        starting.set(false)
        Logger.debug(TAG, "Server started successfully with path")
    }
    
    /**
     * Returns at once. On failure the catch resets starting and the port while alive stays false,
     * so waitForStartup then returns false.
     */
    private fun startWithPathAsync() {
        starting.set(true)
        startFuture = serverExecutor.submit {
            try {
                Logger.debug(TAG, "Starting server with path in background thread")
                startWithPath()
            } catch (e: Exception) {
                Logger.error(TAG, "Error starting server with path: ${e.message}")
                starting.set(false)
                listeningPort = 0
            }
        }
    }

    private fun startWithoutPath() {
        Logger.debug(TAG, "AndroidAsyncHttpServer2 start port: $listeningPort")
        httpServer.listen(listeningPort)
        // In URI mode the request path is not compared; each bound entry with a non-null URI is
        // streamed, and the content type comes from the request path's suffix.
        httpServer.get("[\\s\\S]*") { request, response ->
            Logger.debug(TAG, "onRequest: ${request.path} " + request.headers)
            var served = false
            run {
                fileInfoList.forEach { fileInfo ->
                    fileInfo.uri?.let {
                        response?.setContentType(getMimeType(request.path, fileInfo.fileType))
                        val resolver = AppContext.getInstance().getContext().getContentResolver()
                        // The length comes from the asset descriptor, or -1 when the resolver
                        // returns no descriptor.
                        val length = resolver.openAssetFileDescriptor(it, "r")?.use { fd -> fd.length } ?: -1L
                        val inputStream = resolver.openInputStream(it)
                        inputStream?.let {
                            // An entry counts as served only if its input stream actually opened.
                            served = true
                            response?.sendStream(inputStream, length)
                        }
                    }
                }
            }
            if (!served) {
                response?.code(404)?.end()
            }
        }
        alive = true
        starting.set(false)
        Logger.debug(TAG, "Server started successfully without path")
    }
    
    private fun startWithoutPathAsync() {
        starting.set(true)
        startFuture = serverExecutor.submit {
            try {
                Logger.debug(TAG, "Starting server without path in background thread")
                startWithoutPath()
            } catch (e: Exception) {
                Logger.error(TAG, "Error starting server without path: ${e.message}")
                starting.set(false)
                listeningPort = 0
            }
        }
    }

    override fun start() {
        // A second call made while running or mid-start does nothing.
        if (alive || starting.get()) {
            Logger.warn(TAG, "Server is already running or starting")
            return
        }

        listeningPort = SocketUtil.findFreePort()
        Logger.debug(TAG, "AndroidAsyncHttpServer allocated port: $listeningPort")

        // A null or empty first path, as stored by bindPlayObjectWithoutPath or when nothing is
        // bound, selects URI mode.
        if (TextUtils.isEmpty(bindFilePath)) {
            startWithoutPathAsync()
        } else {
            startWithPathAsync()
        }
    }

    override fun stopServer() {
        Logger.debug(TAG, "stopServer===")
        
        // Does nothing when the server is neither running nor starting.
        if (!alive && !starting.get()) {
            return
        }
        
        // Interrupts a pending start so it cannot set alive after this stop.
        startFuture?.cancel(true)
        starting.set(false)

        try {
            httpServer.stop()
        } catch (e: Exception) {
            Logger.error(TAG, "Error stopping server: ${e.message}")
        }
        // Removes the catch-all GET route so the next start can register its handler again.
        httpServer.removeAction("GET", "^[\\s\\S]*")
        
        alive = false
        listeningPort = 0
        fileInfoList.clear()
    }

    override fun waitForStartup(timeoutMs: Long): Boolean {
        val startTime = System.currentTimeMillis()
        // Checks every 100 ms. If start was never called, starting is false and alive is returned
        // at once.
        while (starting.get() && (System.currentTimeMillis() - startTime) < timeoutMs) {
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                // Restores the interrupt flag before returning false.
                Thread.currentThread().interrupt()
                return false
            }
        }
        return alive
    }

    override fun bindPlayObject(playObj: Any, fileType: Int) {
        // An unrecognized object gets an empty path; as the first entry, that switches start to
        // URI mode.
        val filePath = when(playObj) {
            is VideoInfo -> playObj.path
            is Photo -> playObj.path
            is AudioInfo -> playObj.path
            else -> ""
        }
        val fileName = when(playObj) {
            is VideoInfo -> playObj.displayName
            is Photo -> playObj.name
            is AudioInfo -> playObj.displayName
            else -> ""
        }
        bindPlayObject(filePath, fileName, fileType)
    }

    override fun bindPlayObject(filePath: String, fileName: String, fileType: Int) {
        fileInfoList.add(HttpFileInfo(filePath = filePath, fileName = fileName, fileType = fileType, uri = null))
    }

    override fun bindPlayObjectWithoutPath(playObj: Any, fileType: Int) {
        val fileName = when(playObj) {
            is VideoInfo -> playObj.displayName
            is Photo -> playObj.name
            is AudioInfo -> playObj.displayName
            else -> ""
        }
        // An unrecognized type yields a null URI, and such an entry is never streamed.
        val uri = when(playObj) {
            is VideoInfo -> playObj.mediaUri
            is Photo -> playObj.uri
            is AudioInfo -> playObj.mediaUri
            else -> null
        }
        fileInfoList.add(HttpFileInfo(filePath = "", fileName = fileName, fileType = fileType, uri = uri))
    }

    override val bindFileName: String?
        get() = fileInfoList.getOrNull(0)?.fileName

    override val bindFilePath: String?
        get() = fileInfoList.getOrNull(0)?.filePath

    override val bindFileType: Int
        get() = if (fileInfoList.size > 0) {
            // Falls back to type 0 when nothing is bound.
            fileInfoList[0]
        } else {
            HttpFileInfo("", "", 0, null)
        }.fileType

    override fun getListeningPort(): Int {
        return listeningPort
    }

    override fun isAlive(): Boolean {
        Logger.debug(TAG, "isAlive: $alive")
        return alive
    }
    
    override fun isStarting(): Boolean {
        return starting.get()
    }

    override fun setProgressListener(listener: IHttpServer.IHttpServerProgressListener) {
        // Path-mode responses read the listener when each stream is created, so a new listener
        // only affects later requests; URI mode never reports progress.
        progressListener = listener
    }
}
