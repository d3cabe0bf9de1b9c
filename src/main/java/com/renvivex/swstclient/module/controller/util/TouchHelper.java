/*
 * Turns raw touch events for one pointer slot into mouse-style callbacks on a GestureCallback.
 * onTouch first compares the pointer id with the expected pointer count. On a match, down and up
 * become press events and the event stops there. Otherwise the event goes to a GestureDetector,
 * whose long press becomes a right click. If the detector does not consume it, handleTouch tracks
 * the position to report offsets and scrolls, and reports a left click for a short press. After
 * release, events reach only handleTouch and no callbacks fire.
 */
package com.renvivex.swstclient.module.controller.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.renvivex.log.loglib.Logger;

public class TouchHelper {
    private static final String TAG = "TouchHelper";
    private Context context;
    private LongPressListener gestureListener;
    private GestureDetector gestureDetector;
    private GestureCallback listener;
    /**
     * System tap timeout in milliseconds; a press from down to up lasting no longer than this
     * counts as a left click.
     */
    private int tapTimeout;
    /**
     * Compared with the pointer id in dispatchPointerEvent. When the two match, events become
     * press callbacks instead of moves and clicks.
     */
    private int expectedPointerCount;
    private int pointerId;
    private float curX;
    private float curY;
    private float lastX;
    private float lastY;
    private long downTime;
    private long upTime;

    public TouchHelper(Context context) {
        this.context = context;
        tapTimeout = ViewConfiguration.getTapTimeout();
        Logger.debug(TAG, "mTapTime:" + tapTimeout);
        gestureListener = new LongPressListener();
        gestureDetector = new GestureDetector(this.context, gestureListener);
    }

    private boolean dispatchPointerEvent(MotionEvent event) {
        // A match consumes the event even with no listener set, so neither the gesture detector
        // nor handleTouch sees it.
        if (expectedPointerCount == pointerId) {
            if (null != listener) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.onPressDown(pointerId);
                }
                if (null != listener) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.onPressUp(pointerId);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private void handleTap() {
        if (null != listener) {
            // Both times come from elapsedRealtime in milliseconds. With a 100 ms timeout, a down
            // at 5000 and an up at 5080 give 80 and fire a left click. A cancel also reaches this
            // check through recordUp.
            if ((upTime - downTime) <= tapTimeout) {
                listener.onLeftClick(pointerId);
            }
        }
    }

    private void recordDown(MotionEvent event) {
        downTime = SystemClock.elapsedRealtime();
        lastX = event.getX();
        lastY = event.getY();
    }

    private boolean feedGestureDetector(MotionEvent event) {
        // A consumed event skips handleTouch. After release the detector is null, so this returns
        // false and every event falls through.
        return gestureDetector != null && gestureDetector.onTouchEvent(event);
    }

    private void recordMove(MotionEvent event) {
        curX = event.getX();
        curY = event.getY();
        // The deltas are dispatched before the last position is updated, so each move reports the
        // change since the previous move or since the down.
        dispatchMove();
        lastX = curX;
        lastY = curY;
    }

    private boolean handleTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                recordMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recordUp();
                break;
            default:
        }
        return true;
    }

    private void recordUp() {
        upTime = SystemClock.elapsedRealtime();
        handleTap();
        // Cleared so this gesture's position cannot carry into the next one, which starts again
        // from recordDown.
        curX = curY = lastX = lastY = 0.0f;
    }

    private void dispatchMove() {
        if (listener != null) {
            // The scroll uses the opposite sign of the y offset: moving from y 100 to y 90 gives
            // an offset of -10 and a scroll of +10.
            listener.onOffsetMove(pointerId, (curX - lastX), (curY - lastY));
            listener.onScroll(pointerId, (lastY - curY));
        }
    }

    public boolean onTouch(int pointerId, MotionEvent event) {
        this.pointerId = pointerId;
        // Short-circuits in order: pointer press handling, then the gesture detector, then
        // position tracking, which always returns true.
        return dispatchPointerEvent(event) || feedGestureDetector(event) || handleTouch(event);
    }

    public void release() {
        context = null;
        listener = null;
        gestureListener = null;
        gestureDetector = null;
    }

    public void setPointerCount(int count) {
        this.expectedPointerCount = count;
    }

    public void setListener(GestureCallback listener) {
        this.listener = listener;
    }


    /**
     * Only long press is overridden. It reports a right click for the pointer id from the most
     * recent onTouch call.
     */
    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            if (listener != null) {
                listener.onRightClick(pointerId);
            }
            super.onLongPress(e);
        }
    }
}
