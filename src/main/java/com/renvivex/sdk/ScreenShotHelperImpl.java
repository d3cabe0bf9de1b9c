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
    private Context context;
    private InternalScreenShotHelper helper;

    public ScreenShotHelperImpl(Context context) {
        this.context = context;
        this.helper = new InternalScreenShotHelper();
    }

    private static void notifyScreenShotResult(ScreenshotTaker.ShotCallback shotCallback, SDKResponse sDKResponse) {
        ScreenShotResult screenShotResult = ParseUtil.parseResponse(sDKResponse, ScreenShotResult.class);
        if (shotCallback != null) {
            shotCallback.onResult(screenShotResult.isResult(), screenShotResult.getPath());
        }
    }

    @Override // device.control.ScreenshotTaker
    public Bitmap captureScreen(Context context, boolean z) {
        return this.helper.getScreenShotWithFlag(context, !z);
    }

    @Override // device.control.ScreenshotTaker
    public Bitmap captureWindow(Context context, boolean z, boolean z2) {
        return this.helper.getScreenShotOfDisplay(context, !z, z2);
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
    public void saveToFile(Bitmap.CompressFormat compressFormat, boolean z, String str, ScreenshotTaker.ShotCallback shotCallback) {
        CmdScreenShot cmdScreenShot = new CmdScreenShot(compressFormat, z, str);
        OpenSDK.getInstance().postCommand(cmdScreenShot, response -> notifyScreenShotResult(shotCallback, response));
    }

    @Override // device.control.ScreenshotTaker
    public void saveToPath(String str, boolean z, ScreenshotTaker.ShotCallback shotCallback) {
        this.helper.saveScreenShotOrFull(this.context, str, !z, shotCallback);
    }

    @Override // device.control.ScreenshotTaker
    public Bitmap captureByType(Context context, boolean z, boolean z2, SDKShotType sDKShotType) {
        return this.helper.getScreenShotOfType(context, !z, z2, sDKShotType);
    }

    @Override // device.control.ScreenshotTaker
    public ScreenshotTaker setShowCursor(boolean z) {
        this.helper.setCreateDirByDate(z);
        return this;
    }

    @Override // device.control.ScreenshotTaker
    public void saveRegion(String str, Rect rect, ScreenshotTaker.ShotCallback shotCallback) {
        this.helper.saveRegionScreenShot(this.context, str, rect, shotCallback);
    }

    @Override // device.control.ScreenshotTaker
    public void saveTo(String str, ScreenshotTaker.ShotCallback shotCallback) {
        this.helper.saveScreenShot(this.context, str, shotCallback);
    }

    @Override // device.control.ScreenshotTaker
    public void recycle() {
        ScreenRecordHelper.INSTANCE.stopRecording();
    }

    @Override // device.control.ScreenshotTaker
    public int writeBuffer(byte[] bArr) {
        return ScreenRecordHelper.INSTANCE.readScreenData(bArr);
    }

    @Override // device.control.ScreenshotTaker
    public void reset() {
        ScreenRecordHelper.INSTANCE.startRecording();
    }
}
