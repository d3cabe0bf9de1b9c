package com.renvivex.swstclient.module.screen.helper;

import android.util.Size;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

public final class ScreenUtil {

    private static final String TAG = "ScreenUtil";

    /**
     * Picks the capture size: the screen size shrunk along one side to what the encoder supports,
     * with the other side scaled by the screen's aspect ratio.
     */
    public static Size computeScreenSize() {
        int finaleHeight;
        int finalWidth;
        int screenWidth = DeviceUtils.getScreenWidth();
        int screenHeight = DeviceUtils.getScreenHeight();
        float ratio = (float) screenWidth / (float) screenHeight;

        Logger.debug(TAG, "system width: " + screenWidth + " system height: " + screenHeight + " ratio:" + ratio);
        if (screenWidth > screenHeight) {
            // In landscape the height limit for the full width decides. For example, 2400x1080
            // with a max height of 1000 gives 1000 by (int)(1000 * 2.222) = 2222.
            int tmpHeight = ScreenHelper.getInstance().getMaxHeightFor(screenWidth);
            Logger.debug(TAG, "tmpHeight: " + tmpHeight);
            if (tmpHeight == 0) {
                // no supported height for the system width, try the width supported for the system height
                int getSupportedWidth = ScreenHelper.getInstance().getMaxWidthFor(screenHeight);
                Logger.debug(TAG, "getSupportedWidth: " + getSupportedWidth);
                if (getSupportedWidth == 0) {
                    // nothing supported to adjust to, keep the system size
                    finalWidth = screenWidth;
                    finaleHeight = screenHeight;
                } else {
                    // use width and ratio to calculate height
                    finalWidth = getSupportedWidth;
                    finaleHeight = (int) ((float) getSupportedWidth / ratio);
                    Logger.debug(TAG, "calculate height with ratio");
                }
            } else {
                if (tmpHeight == screenHeight || tmpHeight > screenHeight) {
                    // the supported height is not smaller, keep the system size
                    finaleHeight = screenHeight;
                    finalWidth = screenWidth;
                } else {
                    // use height and ratio to calculate width
                    finaleHeight = tmpHeight;
                    finalWidth = (int) ((float) tmpHeight * ratio);
                    Logger.debug(TAG, "calculate width with ratio");
                }
            }
        } else {
            // clamp the system height to a supported height
            finaleHeight = ScreenHelper.getInstance().clampHeight(screenHeight);
            // calculate width with ratio
            int getSupportedWidth = ScreenHelper.getInstance().clampWidth((int) ((float) finaleHeight * ratio));
            Logger.debug(TAG, "finaleHeight: " + finaleHeight + " getSupportedWidth: " + getSupportedWidth);
            // In portrait, for example 1080x2400 (ratio 0.45) with a height limit of 1920 gives
            // height 1920 and width 864, and 864 is kept since 1080 / 864 is 1.
            if (getSupportedWidth == 0) {
                // no supported width, keep the system width
                finalWidth = screenWidth;
            } else {
                // The height stays clamped even when the width falls back to the screen width, so
                // the result can differ from the screen's aspect ratio.
                if (getSupportedWidth == screenWidth || getSupportedWidth > screenWidth || !isRatioWithinLimit(screenWidth, getSupportedWidth)) {
                    // supported width not usable, keep the system width
                    finalWidth = screenWidth;
                } else {
                    // use the supported width
                    finalWidth = getSupportedWidth;
                    Logger.debug(TAG, "calculate height with ratio");
                }
            }
        }
        Logger.debug(TAG, "finial width: " + finalWidth + " finial height: " + finaleHeight);
        return new Size(finalWidth, finaleHeight);
    }

    private static boolean isRatioWithinLimit(int screenWidth, int finalWidth) {
        // Integer division makes this true only while finalWidth is more than half of screenWidth:
        // 1080 / 541 = 1 passes and 1080 / 540 = 2 fails. The caller never passes 0.
        return (screenWidth / finalWidth) < 2;
    }
}
