package com.renvivex.swstclient.module.controller.util;

/**
 * What {@link TouchHelper} reports of the touches on a controller pad. Every call carries the id of the
 * touched view, so one fragment can serve several pads (touch pad, scroll strip, mouse keys).
 */
public interface GestureCallback {
    /** A mouse key (the view set with {@link TouchHelper#setPointerCount}) went down. */
    void onPressDown(int id);

    /** A mouse key went up. */
    void onPressUp(int id);

    /** A short tap (up within the tap timeout). */
    void onLeftClick(int id);

    /** A long press. */
    void onRightClick(int id);

    /** The finger moved by (x, y) pixels since the last move. */
    void onOffsetMove(int id, float x, float y);

    /** The finger moved up by deltaY pixels (negative: down). */
    void onScroll(int id, float deltaY);
}
