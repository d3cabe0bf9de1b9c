/*
 * Adds and removes touch-blocking rectangles through SDK commands. It remembers, for each
 * caller-chosen area id, the id the SDK assigned, so that one area can later be removed by the
 * caller's id. A concurrent map keeps single lookups and updates consistent across threads.
 */
package com.renvivex.sdk;

import android.graphics.Rect;

import device.control.TouchOverlay;

import com.renvivex.sdk.internal.command.touch.CmdAddOrUpdateNoTouchArea;
import com.renvivex.sdk.internal.command.touch.CmdRemoveAllNoTouchAreaAndOsd;
import com.renvivex.sdk.internal.command.touch.CmdRemoveNoTouchArea;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.util.ParseUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@Deprecated
public class NoTouchAreaManager implements TouchOverlay {

    // Caller's area id -> id returned by the SDK for that area
    private ConcurrentMap<Integer, Integer> noTouchAreaIds = new ConcurrentHashMap<>();

    @Override
    public void setMode(int i) {
        // Ids that were never shown successfully, or were already removed, send nothing to the
        // SDK.
        if (!noTouchAreaIds.containsKey(i)) {
            return;
        }
        OpenSDK.getInstance().sendCommand(new CmdRemoveNoTouchArea(noTouchAreaIds.get(i)));
        // Dropping the mapping makes a second call with the same id a no-op.
        noTouchAreaIds.remove(i);
    }

    @Override
    public void show(int id, Rect rect) {
        final SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdAddOrUpdateNoTouchArea(id, rect));
        final int result = ParseUtil.parseInt(response);
        // A negative result records nothing and leaves any earlier mapping alone. For example, if
        // show(3, r) first gets 7, the map holds 3→7. A later reply of -1 keeps 3→7.
        if (result < 0) {
            return;
        }
        noTouchAreaIds.put(id, result);
    }

    @Override
    public void update(int i, Rect rect) {
        // The add-or-update command covers both cases, so updating just repeats show.
        show(i, rect);
    }

    @Override
    public void release() {
        OpenSDK.getInstance().sendCommand(new CmdRemoveAllNoTouchAreaAndOsd());
        // A single command removes every area, and the whole map is then emptied to match.
        noTouchAreaIds.clear();
    }
}
