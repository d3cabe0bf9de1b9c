/*
 * Contract for screen capture: some methods return a Bitmap directly from a Context, while the
 * save methods write to a path and report through ShotCallback. setFormat and setShowCursor return
 * the ScreenshotTaker type, so calls can be chained before a capture. recycle, reset and
 * writeBuffer handle the taker's own resources and raw data.
 */
package device.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renvivex.sdk.model.SDKShotType;

public interface ScreenshotTaker {
    Bitmap captureScreen(Context context, boolean showCursor);

    Bitmap captureWindow(Context context, boolean showCursor, boolean excludeStatusBar);

    Bitmap captureFullScreen(Context context);

    /**
     * Because the return type is ScreenshotTaker, a caller can chain this with setShowCursor.
     */
    ScreenshotTaker setFormat(Bitmap.CompressFormat format);

    void saveToFile(Bitmap.CompressFormat compressFormat, boolean showCursor, String path,
                    ShotCallback shotCallback);

    void saveToPath(String path, boolean showCursor, ShotCallback shotCallback);

    Bitmap captureByType(Context context, boolean showCursor, boolean excludeStatusBar,
                         SDKShotType shotType);

    ScreenshotTaker setShowCursor(boolean showCursor);

    void saveRegion(String destPath, Rect rect, ShotCallback shotCallback);

    void saveTo(String destPath, ShotCallback shotCallback);

    void recycle();

    /**
     * Fills the caller's byte array and returns an int result.
     */
    int writeBuffer(byte[] buffer);

    void reset();

    /**
     * Receives a success flag and a message from saveToFile, saveToPath, saveRegion and saveTo.
     */
    interface ShotCallback {
        void onResult(boolean success, String message);
    }
}
