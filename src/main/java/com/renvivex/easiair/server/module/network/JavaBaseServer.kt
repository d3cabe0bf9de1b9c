/*
 * Runs a TCP listener. start binds a ServerSocket on a port that counts down from 49299, then
 * submits an accept loop to the pool, and the loop passes each socket to onClientConnected. A
 * failed bind calls onOpenSocketFailed, which retries start on the next lower port while retries
 * remain. stop ends the loop, closes the socket and shuts the pool down, and start rebuilds the
 * pool, so the two can alternate.
 */
package com.renvivex.easiair.server.module.network

import com.google.common.util.concurrent.ThreadFactoryBuilder
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.network.StreamServer
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class JavaBaseServer : StreamServer {

  private lateinit var bossServerThread: BossServerThread
  /**
   * The retry budget is fixed at construction from the shared offset: the first instance gets 80,
   * and one created after two ports were handed out gets 78.
   */
  private var allowFaultCount = 80 - sOffsetPort
  private var currentPort: Int = 0

  /**
   * With a SynchronousQueue no task waits: each gets a thread, or execute rejects it once 20 are
   * busy. The accept loop holds one thread while it runs.
   */
  protected var executorService = ThreadPoolExecutor(
    5,
    20,
    60,
    TimeUnit.SECONDS,
    SynchronousQueue(),
    ThreadFactoryBuilder()
      .setNameFormat(this::class.simpleName + "-%d")
      .setPriority(Thread.NORM_PRIORITY)
      .build()
  )

  private lateinit var serverSocket: ServerSocket

  companion object {
    private const val TAG = "JavaBaseServer"
    private var sOffsetPort = 0
  }

  override fun getLeisurePort(): Int {
    // Returns the value, then decrements, so successive calls give 49299, 49298, 49297.
    return 49299 - sOffsetPort++
  }

  override fun getPort(): Int {
    return currentPort
  }

  override fun onOpenSocketFailed() {
    if (allowFaultCount > 0) {
      allowFaultCount--
      start()
    }
  }

  override fun start() {
    try {
      // A non-zero port means the server is running, and stop resets it to 0.
      if (currentPort != 0) {
        Logger.debug(TAG, "JavaBaseServer already started at port: $currentPort")
        return
      }

      // 检查线程池是否已经关闭，如果关闭，创建一个新的线程池
      if (executorService.isShutdown) {
        executorService = ThreadPoolExecutor(
          5,
          20,
          60,
          TimeUnit.SECONDS,
          SynchronousQueue(),
          ThreadFactoryBuilder()
            .setNameFormat(this::class.simpleName + "-%d")
            .setPriority(Thread.NORM_PRIORITY)
            .build()
        )
      }

      val port = getLeisurePort()
      Logger.debug(TAG, "trying to start server at port: $port")
      serverSocket = ServerSocket(port)
      currentPort = serverSocket.localPort
      Logger.debug(TAG, "server started successfully at port: $currentPort")

      bossServerThread = BossServerThread()
      executorService.execute(bossServerThread)
    } catch (e: Exception) {
      Logger.errorThrowable(TAG, "failed to start server", e)
      // Recurses into start with the next port until allowFaultCount reaches 0.
      onOpenSocketFailed()
    }
  }

  override fun stop() {
    Logger.debug(TAG, "stopping JavaBaseServer at port: $currentPort")

    if (currentPort == 0) {
      Logger.debug(TAG, "server not running")
      return
    }

    try {
      // Cleared before the close, so the SocketException that close raises in accept is not logged
      // and the loop exits.
      bossServerThread.keepAlive = false
      serverSocket.close()

      executorService.shutdownNow()

      currentPort = 0
      Logger.debug(TAG, "server stopped successfully")
    } catch (e: Exception) {
      Logger.errorThrowable(TAG, "error stopping server", e)
    }
  }

  protected open fun onClientConnected(clientSocket: Socket) {
    // 需要子类重写
  }

  inner class BossServerThread : Runnable {
    @Volatile
    var keepAlive = true

    override fun run() {
      Logger.debug(TAG, "bossServerThread start run")
      while (keepAlive) {
        try {
          Logger.debug(TAG, "waiting for client connection...")
          val accept: Socket = serverSocket.accept()
          Logger.debug(TAG, "new client connected: ${accept.inetAddress}")
          // Runs on the accept thread, so no further client is accepted until this returns.
          onClientConnected(accept)
        } catch (e: Exception) {
          if (keepAlive) {
            Logger.errorThrowable(TAG, "catch exception when accept socket", e)
            // A SocketException is only logged and the loop keeps accepting, while other errors
            // also go to onOpenSocketFailed.
            if (e !is SocketException) {
              onOpenSocketFailed()
            }
          }
        }
      }
      Logger.debug(TAG, "bossServerThread stopped")
    }
  }
}
