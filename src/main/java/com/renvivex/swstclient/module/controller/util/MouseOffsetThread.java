/*
 * Runs a looper thread that turns queued pointer offsets into offset-move bus actions. The thread
 * must be started before offsets are posted, because run replaces the constructor's handler with
 * one bound to this thread's looper. postOffset queues a MouseOffset, and the handler posts it
 * with backpressure unless pause has set the shared stopped flag. quit stops the looper and clears
 * the handler, so postOffset must not be called after it.
 */
package com.renvivex.swstclient.module.controller.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.params.PositionParams;

import java.util.concurrent.atomic.AtomicBoolean;

public class MouseOffsetThread extends Thread {
    /**
     * Shared between callers and the looper thread. While it is true, queued offsets are still
     * delivered but dropped instead of posted.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    private Looper looper;
    private Handler handler;

    public MouseOffsetThread() {
        // Bound to the constructing thread's looper until run replaces it. Messages sent to this
        // handler never reach the offset logic.
        handler = new Handler();
    }

    /**
     * duration is stored as extra but is not used when the move action is built.
     */
    public void postOffset(double x, double y, double duration) {
        MouseOffset offset = new MouseOffset();
        offset.setX(x);
        offset.setY(y);
        offset.setExtra(duration);
        Message message = Message.obtain();
        message.obj = offset;
        handler.sendMessage(message);
    }

    public void pause() {
        stopped.set(true);
    }

    public void unpause() {
        stopped.set(false);
    }

    public void quit() {
        stopped.set(true);
        // Message.obtain leaves what at 0, so this removes every pending offset from the queue.
        handler.removeMessages(0);
        if (looper != null) {
            looper.quit();
        }
        handler = null;
        interrupt();
    }

    @Override
    public void run() {
        // Prepares this thread's looper so the handler below binds to it, and loop then dispatches
        // messages until quit.
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (stopped != null) {
                    // Offsets that arrive while paused are consumed and discarded, so unpause does
                    // not replay them.
                    if (!stopped.get()) {
                        MouseOffset offset = (MouseOffset) msg.obj;
                        MouseControllerAction<PositionParams> action = new MouseControllerAction<>("MouseControllerLogic.action_mouse_offset_move");
                        action.setParams(new PositionParams(offset.getX(), offset.getY()));
                        RxBus.getInstance().postBackpressure(action);
                    }
                }
            }
        };
        Looper.loop();
    }

}
