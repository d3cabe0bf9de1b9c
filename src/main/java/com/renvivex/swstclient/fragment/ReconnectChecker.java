/*
 * start() schedules ReconnectTimerTask at once and then every two seconds on its own timer thread.
 * Each run either calls the callback and stop(), or counts a failure and calls stop() once the
 * limit is passed. stop() also clears the callback and the counter, so setCallback must be called
 * again before the next start().
 */
package com.renvivex.swstclient.fragment;

import com.renvivex.log.loglib.Logger;

import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

// Periodically tries a TCP connection to the host until it succeeds or the retry limit is reached.
class ReconnectChecker {

  private static final int RECONNECT_INTERVAL_MS = 2000;
  private static final int MAX_RETRY_COUNT = 30;

  private static final String TAG = "ReconnectChecker";

  private Timer timer = null;
  private TimerTask timerTask = null;
  private int retryCount;

  boolean isRunning(){
    // True from start() until stop() runs, including a stop made by the task itself.
    return timer != null;
  }

  interface HostAvailableCallback {

    void onAvailable();
  }

  private HostAvailableCallback callback;

  public void setCallback(
      HostAvailableCallback callback) {
    this.callback = callback;
  }

  void start(String ip, int port) {
    Logger.debug(TAG, "Start reconnect timer");
    timer = new Timer("Reconnect-Timer");
    timerTask = new ReconnectTimerTask(ip, port);

    timer.schedule(timerTask, 0, RECONNECT_INTERVAL_MS);
  }

  void stop() {
    Logger.debug(TAG, "Stop reconnect timer");
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    callback = null;
    retryCount = 0;
  }

  class ReconnectTimerTask extends TimerTask {

    private String ip;
    private int port;

    public ReconnectTimerTask(String ip, int port) {
      this.ip = ip;
      this.port = port;
      Logger.debug(TAG, "ReconnectTimerTask ip:" + ip + " port:" + port);
    }

    @Override
    public void run() {
      boolean isAvailable = isReachable(ip, port);
      Logger.debug(TAG,
          "ReconnectTimerTask isAvailable:" + isAvailable + " times:" + retryCount);
      if (isAvailable) {
        if(callback != null){
          callback.onAvailable();
        }
        // Cancelling the timer from inside its own task is allowed; the current run finishes and
        // no further runs follow.
        stop();
      } else {
        final int retryThreshold = MAX_RETRY_COUNT;
        // The count is compared before it is incremented, so with a limit of 30 the timer stops on
        // the 31st failed attempt, about 60 seconds after start.
        if (retryCount++ >= retryThreshold) {
          stop();
          return;
        }
      }
    }
  }

  private boolean isReachable(String ip, int port) {
    Socket socket = null;
    try {
      // Success means the constructor connected, after which the socket is closed at once; any
      // IOException counts as unreachable.
      socket = new Socket(ip, port);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (socket != null) {
          socket.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return socket != null;
  }
}
