/*
 * Limits CTCP packets to the main connector to at most one per throttle window. Each send sets
 * both flags. A main-looper message clears throttled 200 ms later, but allowSend stays false until
 * allow or reset is called, so both must happen before the next packet goes out.
 */
package com.renvivex.swstclient.module.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.network.util.CtcpPackageFactory;

import app.AppContext;

/**
 * CTCP 协议发送器，进行速率控制
 */
class CtcpSendLimiter {
    private static final String TAG = "CtcpSender";
    private static final int MSG_RESET = 0x0B;
    private static final int DELAY_MS = 200;

    private long startTimeMs = System.currentTimeMillis();
    /**
     * Volatile because the main-looper handler clears throttled while sendPacket may run on
     * another thread.
     */
    private volatile boolean allowSend = true;
    private volatile boolean throttled = false;

    private final Handler resetHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_RESET) {
                throttled = false;
            }
        }
    };

    int elapsedMs() {
        return (int) (System.currentTimeMillis() - startTimeMs);
    }

    void allow() {
        allowSend = true;
    }

    void reset() {
        Logger.debug(TAG, "reset");
        allowSend = true;
        throttled = false;
        startTimeMs = System.currentTimeMillis();
    }

    void sendPacket(int firstType, int secondType, long value) {
        if (throttled) return;
        if (!allowSend) return;
        com.renvivex.swstclient.module.base.api.network.CtcpConnection connector = AppContext.getNetworkManager().getMainConnector();
        // Packets are dropped, not queued, while throttled, blocked or disconnected.
        if (!connector.isConnected()) return;

        // Timestamps count from the last reset; a send 1500 ms after reset carries 1500. The int
        // cast wraps after 2^31 ms, about 24.8 days.
        int timeStamp = (int) (System.currentTimeMillis() - startTimeMs);
        connector.sendPackage(CtcpPackageFactory.createPackage(firstType, secondType, timeStamp, value), null);

        // 设置一个定时器，在DELAY_MS后重置限速标志
        resetHandler.sendEmptyMessageDelayed(MSG_RESET, DELAY_MS);

        // 发送后，禁止再次发送并进入限速状态
        allowSend = false;
        throttled = true;
    }
}
