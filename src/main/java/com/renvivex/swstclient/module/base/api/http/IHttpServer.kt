/*
 * Describes a local HTTP server that serves a bound play object, given either as a path and name
 * or as an arbitrary object, and tagged with one of the TYPE_* codes. It reports progress through
 * IHttpServerProgressListener.
 */
package com.renvivex.swstclient.module.base.api.http

import java.io.IOException

/**
 * remote http server interface
 */
interface IHttpServer {
    /**
     * get server listening port
     * @return server listening port
     */
    fun getListeningPort(): Int
    fun setProgressListener(listener: IHttpServerProgressListener)
    fun bindPlayObjectWithoutPath(any: Any, type: Int)
    fun bindPlayObject(path: String, name: String, type: Int)
    fun bindPlayObject(any: Any, type: Int)
    fun isAlive(): Boolean
    fun isStarting(): Boolean = false
    val bindFilePath: String?
    val bindFileName: String?
    val bindFileType: Int
    /**
     * The default ignores timeoutMs and returns isAlive() at once.
     */
    fun waitForStartup(timeoutMs: Long = 5000): Boolean = isAlive()
    interface IHttpServerProgressListener {
        fun onProgress(progress: Int)
    }

    /**
     * start server
     */
    @Throws(IOException::class)
    fun start()

    companion object {
        const val AV_HTTP_SERVER_ID = "AVActivity/server"
        // These evaluate to 1, 2, 3 and 4.
        const val TYPE_VIDEO = 1
        const val TYPE_AUDIO = TYPE_VIDEO + 1
        const val TYPE_PHOTO = TYPE_VIDEO + 2
        const val TYPE_FILE = TYPE_VIDEO + 3
    }

    /**
     * stop server
     */
    fun stopServer()
}
