/*
 * Implements ScreenshotTaker mostly by forwarding capture and save calls to an
 * InternalScreenShotHelper. saveToFile instead posts a screenshot command through OpenSDK and
 * reports the parsed result to the callback. The recording methods drive the shared
 * ScreenRecordHelper instance. Most helper calls receive the cursor flag inverted, and the save
 * methods use the Context given at construction, while the capture methods use the one passed in.
 */
package com.renvivex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renvivex.sdk.internal.command.screenshot.CmdScreenShot;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.screenshot.ScreenShotResult;
import com.renvivex.sdk.model.SDKShotType;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.vtv.impl.ScreenRecordHelper;
import device.control.ScreenshotTaker;

public class ScreenShotHelperImpl implements ScreenshotTaker {
    /**
     * Stored at construction and used only by saveToPath, saveRegion and saveTo; the capture
     * methods take their own Context.
     */
    private Context context;
    private InternalScreenShotHelper helper;

    public ScreenShotHelperImpl(Context context) {
        this.context = context;
        this.helper = new InternalScreenShotHelper();
    }

    /**
     * The reply is parsed before the null check, so parsing happens even when no callback is
     * given. The callback receives the result flag and the saved path.
     */
    private static void notifyScreenShotResult(ScreenshotTaker.ShotCallback shotCallback, SDKResponse sDKResponse) {
        ScreenShotResult screenShotResult = ParseUtil.parseResponse(sDKResponse, ScreenShotResult.class);
        if (shotCallback != null) {
            shotCallback.onResult(screenShotResult.isResult(), screenShotResult.getPath());
        }
    }

    @Override // device.control.ScreenshotTaker
    public Bitmap captureScreen(Context context, boolean showCursor) {
        // The helper takes the opposite flag: showCursor true passes false, and false passes true.
        return this.helper.getScreenShotWithFlag(context, !showCursor);
    }

    @Override // device.control.ScreenshotTaker
    public Bitmap captureWindow(Context context, boolean showCursor, boolean excludeStatusBar) {
        return this.helper.getScreenShotOfDisplay(context, !showCursor, excludeStatusBar);
    }

    @Override // device.control.ScreenshotTaker
    public Bitmap captureFullScreen(Context context) {
        return this.helper.getScreenShot(context);
    }

    @Override // device.control.ScreenshotTaker
    public ScreenshotTaker setFormat(Bitmap.CompressFormat compressFormat) {
        this.helper.setCompressFormat(compressFormat);
        return this;
    }

    @Override // device.control.ScreenshotTaker
    public void saveToFile(Bitmap.CompressFormat compressFormat, boolean showCursor, String path, ScreenshotTaker.ShotCallback shotCallback) {
        CmdScreenShot cmdScreenShot = new CmdScreenShot(compressFormat, showCursor, path);
        // showCursor goes into the command as given, not inverted as in the helper-based methods.
        // The result arrives later through the reply handler.
        OpenSDK.getInstance().postCommand(cmdScreenShot, response -> notifyScreenShotResult(shotCallback, response));
    }

    @Override // device.control.ScreenshotTaker
    public void saveToPath(String path, boolean showCursor, ScreenshotTaker.ShotCallback shotCallback) {
        this.helper.saveScreenShotOrFull(this.context, path, !showCursor, shotCallback);
    }

    @Override // device.control.ScreenshotTaker
    public Bitmap captureByType(Context context, boolean showCursor, boolean excludeStatusBar, SDKShotType shotType) {
        return this.helper.getScreenShotOfType(context, !showCursor, excludeStatusBar, shotType);
    }

    @Override // device.control.ScreenshotTaker
    public ScreenshotTaker setShowCursor(boolean showCursor) {
        // Passes the flag straight to the helper's setCreateDirByDate without inversion and
        // returns this for chaining.
        this.helper.setCreateDirByDate(showCursor);
        return this;
    }

    @Override // device.control.ScreenshotTaker
    public void saveRegion(String destPath, Rect rect, ScreenshotTaker.ShotCallback shotCallback) {
        this.helper.saveRegionScreenShot(this.context, destPath, rect, shotCallback);
    }

    @Override // device.control.ScreenshotTaker
    public void saveTo(String destPath, ScreenshotTaker.ShotCallback shotCallback) {
        this.helper.saveScreenShot(this.context, destPath, shotCallback);
    }

    /**
     * recycle, writeBuffer and reset all act on the shared ScreenRecordHelper instance, so they
     * affect recording for every user of it, not only this taker.
     */
    @Override // device.control.ScreenshotTaker
    public void recycle() {
        ScreenRecordHelper.INSTANCE.stopRecording();
    }

    @Override // device.control.ScreenshotTaker
    public int writeBuffer(byte[] bArr) {
        // Fills the given buffer and returns the int that readScreenData reports.
        return ScreenRecordHelper.INSTANCE.readScreenData(bArr);
    }

    @Override // device.control.ScreenshotTaker
    public void reset() {
        ScreenRecordHelper.INSTANCE.startRecording();
    }
}
