/*
 * Captures the screen by calling the hidden SurfaceControl.screenshot method through reflection,
 * then optionally scales the result to 1920x1080 and letterboxes it into a 4:3 area. Around the
 * capture, GalleryShotSettings is switched to a shot type and gallery type and restored right
 * afterwards. The getters return the bitmap directly, while the save methods start one background
 * ScreenShotTask. That task captures, crops to a region, writes a PNG or JPEG file and reports the
 * result through a ShotCallback. The fields compressFormat and createDirByDate are read by that
 * task when it writes, and saveTask limits saving to one task at a time.
 */
package com.renvivex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.model.SDKShotType;
import com.renvivex.sdk.util.ChipDetector;

import device.control.ScreenshotTaker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

class InternalScreenShotHelper {
    private static final String TAG = "InternalScreenShotHelper";
    private static final String PNG_SUFFIX = ".png";
    private static final String JPG_SUFFIX = ".jpg";
    private static final int QUALITY = 100;
    /**
     * File names start with this timestamp, so names differ only at one-second resolution; the
     * task writes with FileOutputStream, which replaces an existing file of the same name.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Read in the background task at write time, so a change made while a save is pending affects
     * that save; setCompressFormat keeps it to PNG or JPEG.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    /**
     * Non-null from the start of a save until onPostExecute clears it; it is the only guard
     * against concurrent saves.
     */
    private ScreenShotTask saveTask;
    /**
     * When true, files go into a per-day subfolder of the save path, otherwise directly into the
     * save path.
     */
    private boolean createDirByDate = true;

    public void saveScreenShot(Context context, String savePath, ScreenshotTaker.ShotCallback callback) {
        startSaveTask(context, savePath, null, true, callback);
    }

    public void saveRegionScreenShot(Context context, String savePath, Rect rect, ScreenshotTaker.ShotCallback callback) {
        startSaveTask(context, savePath, rect, true, callback);
    }

    public void saveScreenShotOrFull(Context context, String savePath, boolean fullScreen, ScreenshotTaker.ShotCallback callback) {
        startSaveTask(context, savePath, null, fullScreen, callback);
    }

    /**
     * A request made while saveTask is still set is ignored, and its callback is never called. The
     * single argument becomes params[0] in doInBackground, where it sits between the timestamp and
     * the suffix of the file name.
     */
    private void startSaveTask(Context context, String savePath, Rect rect, boolean fullScreen, ScreenshotTaker.ShotCallback callback) {
        if (saveTask == null) {
            saveTask = new ScreenShotTask(context, savePath, rect, fullScreen, callback);
            saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    public Bitmap getScreenShot(Context context) {
        return getScreenShotWithFlag(context, true);
    }

    public Bitmap getScreenShotWithFlag(Context context, boolean fullScreen) {
        return getScreenShotOfDisplay(context, fullScreen, true);
    }

    /**
     * The display metrics of the given context set both the requested capture size and the width
     * that later decides whether scaling is applied.
     */
    public Bitmap getScreenShotOfDisplay(Context context, boolean fullScreen, boolean crop) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return captureWithOsd(context, dm.widthPixels, dm.heightPixels, fullScreen, crop);
    }

    /**
     * @param context    Application context
     * @param fullScreen is full screen or not
     * @param crop       If true, it'll crop & scale screenshot when necessary; Or return origin bitmap
     * @param shotType   @{@link SDKShotType}
     * @return screen shot
     */
    public Bitmap getScreenShotOfType(Context context, boolean fullScreen, boolean crop, SDKShotType shotType) {
        // Same as getScreenShotOfDisplay, except that the caller's shot type reaches
        // captureWithType instead of VIDEO_AND_OSD.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return captureWithType(context, dm.widthPixels, dm.heightPixels, fullScreen, crop, shotType);
    }


    public void setCompressFormat(Bitmap.CompressFormat format) {
        // Only these two formats are accepted, so getFileSuffix and the written file content
        // always match.
        if (format != Bitmap.CompressFormat.PNG && format != Bitmap.CompressFormat.JPEG) {
            throw new IllegalArgumentException("Compress format must PNG or JPEG");
        }
        this.compressFormat = format;
    }

    public void setCreateDirByDate(boolean createDirByDate) {
        this.createDirByDate = createDirByDate;
    }

    /**
     * Any failure, including a missing class or method or a failing invoke, is logged and yields
     * null, which every caller treats as a failed capture.
     */
    private Bitmap screenshotFromSurface(int width, int height) {
        Bitmap screenBmp = null;
        try {
            @SuppressLint("PrivateApi") Class<?> demo = Class.forName("android.view.SurfaceControl");
            Method method = demo.getMethod("screenshot", int.class, int.class);
            screenBmp = (Bitmap) method.invoke(null, width, height);
        } catch (Exception e) {
            Log.e(TAG, "screenshot error!", e);
        }

        return screenBmp;
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        int origWidth = bitmap.getWidth();
        int origHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The X and Y axes are scaled independently to exactly 1920x1080, so the aspect ratio is
        // not kept; for example, 3840x2160 scales by 0.5 on both axes, while 2560x1080 scales by
        // 0.75 and 1.0.
        matrix.postScale((float) 1920 / origWidth, (float) 1080 / origHeight);
        // Bilinear filtering during the resize is enabled only in film mode.
        boolean filter = PictureHelperImpl.INSTANCE.isFilmMode();
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, origWidth, origHeight, matrix, filter);
        return scaleBitmap;
    }

    private String getFileSuffix(Bitmap.CompressFormat format) {
        switch (format) {
            case PNG:
                return PNG_SUFFIX;
            case JPEG:
                return JPG_SUFFIX;
            default:
                return PNG_SUFFIX;
        }
    }

    /**
     * Runs a capture-and-save off the main thread; doInBackground returns the absolute file path
     * on success or null on any failure, and onPostExecute turns that into the callback result.
     */
    private class ScreenShotTask extends AsyncTask<String, Void, String> {
        private Context context;
        private Rect region;
        private String dirPath;
        private ScreenshotTaker.ShotCallback callback;
        private boolean fullScreen;

        ScreenShotTask(Context context, String dirPath, Rect region, boolean fullScreen, ScreenshotTaker.ShotCallback callback) {
            this.context = context;
            this.dirPath = dirPath;
            this.region = region;
            this.callback = callback;
            this.fullScreen = fullScreen;
        }

        @Override
        protected String doInBackground(String... params) {
            OutputStream os = null;
            // When ChipDetector.isHisiV510OrV551OrV811 is false, the capture is always full
            // screen; only on those chips does the caller's fullScreen flag reach captureWithType.
            Bitmap bitmap = getScreenShotWithFlag(context, !ChipDetector.isHisiV510OrV551OrV811() || fullScreen);
            if (bitmap == null) {
                Log.e(TAG, "can't create screenshot...");
                return null;
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Cropping happens only when the region is narrower or shorter than the display; for
            // example, on a 1920x1080 display, Rect(100,100,500,400) yields a 400x300 bitmap. The
            // region must lie inside the captured bitmap, because Bitmap.createBitmap throws
            // otherwise.
            if (region != null && (region.width() < dm.widthPixels || region.height() < dm.heightPixels)) {
                Log.d(TAG, "Region screenshot:" + region);
                Bitmap temp = bitmap;
                bitmap = Bitmap.createBitmap(temp, region.left, region.top, region.width(), region.height());
                // The crop is a new bitmap, so the full capture is recycled right away to free its
                // pixels.
                temp.recycle();
            } else {
                Log.d(TAG, "Nothing to do, fully ScreenShot");
            }
            File root = new File(dirPath);
            // If the save directory is missing and cannot be created, nothing is written and the
            // task returns null, which reports failure.
            if (root.exists() || root.mkdirs()) {
                String dirName = DATE_FORMAT.format(new Date());
                File dirFile = new File(root, dirName);
                if (createDirByDate && !dirFile.exists()) {
                    dirFile.mkdirs();
                }

                String screenShotName = params[0];
                // The name is timestamp, then params[0], then the suffix, for example
                // "yyyy-MM-dd-HH-mm-ss" + name + ".png".
                String fullName = TIME_FORMAT.format(new Date()) + screenShotName + getFileSuffix(compressFormat);
                File soundFile = new File(createDirByDate ? dirFile : root, fullName);
                try {
                    soundFile.createNewFile();
                    os = new FileOutputStream(soundFile);
                    boolean success = bitmap.compress(compressFormat, QUALITY, os);
                    // A false result from compress is turned into an IOException, so it takes the
                    // same logged-failure path as other write errors and the method returns null.
                    if (!success) {
                        throw new IOException("write failed: ENOSPC (No space left on device)");
                    }
                    os.flush();
                    return soundFile.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "screenshot file not found", e);
                } catch (IOException e) {
                    Log.e(TAG, "screenshot io exception", e);
                } finally {
                    // Runs after the return value is computed, so the bitmap is recycled and the
                    // stream closed on success and on failure alike.
                    bitmap.recycle();
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            Log.e(TAG, "close output stream error", e);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            if (callback != null) {
                if (filePath != null) {
                    MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
                    callback.onResult(true, filePath);
                } else {
                    callback.onResult(false, dirPath);
                }
            }
            // Clearing the field here allows the next saveScreenShot request; until then, new
            // requests are dropped.
            saveTask = null;
        }
    }

    private static boolean isCropNeeded() {
        // sourceNeeded is also part of pictureNeeded, so the method's result equals pictureNeeded:
        // a non-ANDROID previous source, vivid enabled, the 4:3 solution, and the chip check true.
        boolean sourceNeeded = SourceHelperImpl.instance.getPreviousSource() != ISDKSourceHelper.SDKSourceItem.ANDROID;
        PictureHelperImpl pictureHelper = PictureHelperImpl.INSTANCE;
        boolean pictureNeeded = sourceNeeded
                        && pictureHelper.isVividEnabled()
                        && pictureHelper.getSolution() == ISDKPictureHelper.SDKSolution.SOLUTION_4_3
                        && ChipDetector.isHisiV510OrV551OrV811();
        return sourceNeeded && pictureNeeded;
    }

    /**
     * 给截图两侧添加黑边，按4:3比例绘制到1920x1080画布上
     */
    private static Bitmap letterbox(Bitmap bitmap) {
        // Draws the whole bitmap into the centered rectangle from x=240 to x=1680; 1920 - 2*240 =
        // 1440 and 1440:1080 = 4:3, leaving 240-pixel black bars on each side. The input bitmap is
        // not recycled here.
        int screenWidth = 1920;
        int screenHeight = 1080;
        RectF outRect = new RectF();
        // top left bottom right of a 4:3 rect on a 1920x1080 screen
        outRect.left = 240;
        outRect.top = 0;
        outRect.right = screenWidth - 240;
        outRect.bottom = screenHeight;

        Bitmap blackBackground = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blackBackground);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, null, outRect, null);
        // Detaches the canvas so it no longer holds the result bitmap.
        canvas.setBitmap(null);

        return blackBackground;
    }

    private Bitmap captureWithOsd(Context context, int width, int height, boolean fullScreen, boolean crop) {
        // VIDEO_AND_OSD is the shot type for all capture paths except getScreenShotOfType.
        return captureWithType(context, width, height, fullScreen, crop, SDKShotType.VIDEO_AND_OSD);
    }

    private Bitmap captureWithType(Context context, int width, int height, boolean fullScreen, boolean crop, SDKShotType type) {
        boolean isTypeSet = false;
        // The shot type is applied only for non-full-screen captures, and isTypeSet records
        // setShotType's result, which later gates letterboxing.
        if (!fullScreen) isTypeSet = GalleryShotSettings.INSTANCE.setShotType(type);
        GalleryShotSettings setting = GalleryShotSettings.INSTANCE;
        // The gallery type is set before the capture, and both settings are restored immediately
        // after it, before any scaling, so a failed capture (null) still leaves the settings
        // restored.
        setting.setGalleryType();
        Bitmap bitmap = screenshotFromSurface(width, height);
        setting.restoreShotType();
        setting.restoreGalleryType();

        if (bitmap == null) {
            return null;
        }

        int bitmapWidth = bitmap.getWidth();
        // Scaling happens only when the capture is wider than the requested display width; for
        // example, a 3840-wide shot with a 1920-pixel display width becomes 1920x1080.
        if (bitmapWidth > width && crop) {
            // 截图宽度大于屏幕宽度时缩放为1920x1080
            bitmap = scaleBitmap(bitmap);
        }
        // Letterboxing applies only when a shot type was set and cropping was requested, and then
        // only if isCropNeeded agrees; otherwise the possibly scaled bitmap is returned as is.
        if (isTypeSet && crop) {
            return isCropNeeded() ? letterbox(bitmap) : bitmap;
        }
        return bitmap;
    }
}
