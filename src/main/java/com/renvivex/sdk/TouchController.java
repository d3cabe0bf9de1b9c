/*
 * Maps the DisplayController interface onto touch-service commands sent through OpenSDK. Each call
 * sends at most one command and either parses the reply with ParseUtil or ignores it. The only
 * state is touchAreaIds. setViewportAnimated fills it when the service returns a usable id,
 * setMode removes one entry after asking the service to drop that area, and clearViewport empties
 * it after removing all areas. Removing a single area therefore works only for ids that this
 * instance saw succeed.
 */
package com.renvivex.sdk;

import android.graphics.Rect;

import com.renvivex.sdk.internal.command.touch.CmdAddOrUpdateNoTouchArea;
import com.renvivex.sdk.internal.command.touch.CmdGetCapTouchUpgradeType;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchChannel;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchPoint;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchSourceSwitch;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchStatus;
import com.renvivex.sdk.internal.command.touch.CmdIsOsdOn;
import com.renvivex.sdk.internal.command.touch.CmdRemoveAllNoTouchAreaAndOsd;
import com.renvivex.sdk.internal.command.touch.CmdRemoveNoTouchArea;
import com.renvivex.sdk.internal.command.touch.CmdResetTouch;
import com.renvivex.sdk.internal.command.touch.CmdSetAgingTouchMode;
import com.renvivex.sdk.internal.command.touch.CmdSetCapTouchUpgradeType;
import com.renvivex.sdk.internal.command.touch.CmdSetOsdStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchChannel;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchSourceSwitch;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchStatus;
import com.renvivex.sdk.internal.command.touch.CmdTouch;
import com.renvivex.sdk.internal.command.touch.SDKTouchType;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.touch.RespGetCapTouchUpgrade;
import com.renvivex.sdk.internal.response.touch.RespGetTouchChannel;
import com.renvivex.sdk.model.SDKCapTouchUpgradeType;
import com.renvivex.sdk.model.SDKMotionEvent;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.util.ParseUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TouchController implements device.control.DisplayController {

    /**
     * Shared instance. The public constructor still works, but every instance it makes has its own
     * empty touchAreaIds, so areas registered through one instance cannot be removed through
     * another.
     */
    public static final TouchController INSTANCE = new TouchController();

    // Caller's area id -> id returned by the service for that no-touch area
    private ConcurrentMap<Integer, Integer> touchAreaIds = new ConcurrentHashMap<>();

    @Deprecated
    public TouchController() {
    }

    @Override
    public void setMirror(boolean on) {
        OpenSDK.getInstance().sendCommand(new CmdSetOsdStatus(on));
    }

    @Override
    public boolean isMirrored() {
        RespBooleanResult response = ParseUtil
            .parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetTouchStatus()), RespBooleanResult.class);
        return response.getResult();
    }

    @Override
    public void setMode(int id) {
        // Ids that were never registered, or were already removed, return here without sending
        // anything. For known ids, the service-side id looked up from the map is what
        // CmdRemoveNoTouchArea receives.
        if (!touchAreaIds.containsKey(id)) {
            return;
        }
        OpenSDK.getInstance().sendCommand(new CmdRemoveNoTouchArea(touchAreaIds.get(id)));
        // The entry is dropped whatever the command returned, since the response is never
        // examined.
        touchAreaIds.remove(id);
    }

    @Override
    public void setFullscreen(boolean on) {
        OpenSDK.getInstance().sendCommand(new CmdSetTouchSourceSwitch(on));
    }

    @Override
    public boolean isPortrait() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetTouchSourceSwitch()));
    }

    @Override
    public void setSource(SDKUSBSource source) {
        OpenSDK.getInstance().sendCommand(new CmdSetTouchChannel(source));
    }

    @Override
    public void startTouchUpgrade(SDKCapTouchUpgradeType type) {
        OpenSDK.getInstance().sendCommand(new CmdSetCapTouchUpgradeType(type));
    }

    @Override
    public void refreshDisplay() {
        OpenSDK.getInstance().sendCommand(new CmdResetTouch());
    }

    @Override
    public SDKUSBSource getSource() {
        RespGetTouchChannel response = ParseUtil
            .parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetTouchChannel()), RespGetTouchChannel.class);
        return response.getSource();
    }

    @Override
    public int getMode() {
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(new CmdGetTouchPoint()));
    }

    @Override
    public boolean isOverlay() {
        // CmdTouch.obtain builds a command from an SDKTouchType plus an optional argument.
        // isOverlay, dispatchMotion, getOrientation, setOrientation and setBacklight all go
        // through it.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(CmdTouch.obtain(SDKTouchType.GET_ANDROID_TOUCH)));
    }

    @Override
    public boolean dispatchMotion(SDKMotionEvent event) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(CmdTouch.obtain(SDKTouchType.SEND_POINTER, event)));
    }

    @Override
    public SDKCapTouchUpgradeType getTouchUpgradeType() {
        return ParseUtil.parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetCapTouchUpgradeType()), RespGetCapTouchUpgrade.class).getType();
    }

    @Override
    public void setOverlay(boolean on) {
        OpenSDK.getInstance().sendCommand(new CmdSetAgingTouchMode(on));
    }

    @Override
    public int getOrientation() {
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(CmdTouch.obtain(SDKTouchType.GET_SMOOTH_FILTER_LEVEL)));
    }

    @Override
    public void setOrientation(int orientation) {
        // The int is boxed so it can travel as the object argument of CmdTouch.obtain.
        // getOrientation sends the matching GET_SMOOTH_FILTER_LEVEL type.
        OpenSDK.getInstance().sendCommand(CmdTouch.obtain(SDKTouchType.SET_SMOOTH_FILTER_LEVEL, Integer.valueOf(orientation)));
    }

    @Override
    public void setViewport(int id, Rect bound) {
        // The plain form always passes true as the third CmdAddOrUpdateNoTouchArea argument.
        setViewportAnimated(id, bound, true);
    }

    @Override
    public void setViewportAnimated(int id, Rect bound, boolean on) {
        int touchAreaId = ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(new CmdAddOrUpdateNoTouchArea(id, bound, on)));
        // A negative parsed id is treated as failure and leaves the map untouched. For example, a
        // reply of 7 for caller id 3 stores 3 to 7; a later reply of -1 for id 3 keeps 3 to 7.
        if (touchAreaId < 0) {
            return;
        }
        // put replaces any earlier service id for the same caller id, so updating an area keeps
        // exactly one entry per caller id.
        touchAreaIds.put(id, touchAreaId);
    }

    @Override
    public boolean isBacklightOn() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdIsOsdOn()));
    }

    @Override
    public void setBacklight(boolean on) {
        // isOverlay queries the matching GET_ANDROID_TOUCH type.
        OpenSDK.getInstance().sendCommand(CmdTouch.obtain(SDKTouchType.SET_ANDROID_TOUCH, Boolean.valueOf(on)));
    }

    @Override
    public void clearViewport() {
        OpenSDK.getInstance().sendCommand(new CmdRemoveAllNoTouchAreaAndOsd());
        // The map is cleared after the command whatever its reply, so a later setMode for any
        // earlier id sends nothing.
        touchAreaIds.clear();
    }

    @Override
    public void setTouchEnabled(boolean on) {
        OpenSDK.getInstance().sendCommand(new CmdSetTouchStatus(on));
    }
}
