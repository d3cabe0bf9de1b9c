/*
 * Loads, scales, rotates and saves Android bitmaps, and works out how to fit an image inside a
 * view. loadBitmap goes through loadBitmapInternal to loadVideoFrame, which reads a frame with
 * MediaMetadataRetriever, shrinks it by its short side and can store it in a path-keyed map of
 * soft references that getCachedBitmap reads back. decodeSampledBitmap and calculateInSampleSize
 * size decodes against the 1920x1080 bounds, and the other methods keep no state.
 */
package com.renvivex.swstclient.module.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import app.AppContext;

public class BitmapUtils {
    /**
     * These are the size bounds: calculateInSampleSize tests the long side against 1920 and the
     * short side against 1080, and decodeSampledBitmap tests width and height in its final check.
     */
    private static final float maxWidth = 1920.0f;
    private static final float maxHeight = 1080.0f;
    /**
     * The values are SoftReferences, so the GC may clear a bitmap and a key that is present can
     * still yield null; the HashMap has no locking of its own.
     */
    private static final Map<String, SoftReference<Bitmap>> bitmapCache =
            new HashMap<String, SoftReference<Bitmap>>();

    private static final int minDimension = 480;

    /**
     * Returns at once, and nothing signals when the clear finishes; the context is read on the
     * calling thread before the new thread starts.
     */
    public static void clearDiskCache() {
        // Glide clears its disk cache on a background thread only
        final android.content.Context context = AppContext.getInstance().getContext();
        new Thread(() -> com.bumptech.glide.Glide.get(context).clearDiskCache(), "glide-clear-disk-cache").start();
    }

    /**
     * Always writes JPEG at quality 100, whatever the file extension, and replaces any existing
     * file. A null bitmap or path returns without writing; I/O errors are printed and swallowed,
     * while any other throwable closes the stream and is rethrown.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream fileOutputStream = null;
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        try {
            try {
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                        return;
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                        return;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                        return;
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                        return;
                    }
                }
            }
        } catch (Throwable throwable) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            throw throwable;
        }
    }

    public static Bitmap createSolidBitmap(int width, int height, int color) {
        int index = 0;
        // Each of width*height entries gets the same color, e.g. 3 by 2 gives six entries; RGB_565
        // has no alpha, so the color's alpha is dropped.
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                pixels[index] = color;
                index++;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
    }

    /** 截取视频中的一帧，宽高都大于targetSize时按短边等比缩小 */
    private static Bitmap loadVideoFrame(String path, int targetSize, boolean useCache) {
        // A failure before a frame is read leaves result null; a failure while scaling keeps the
        // frame unscaled.
        Bitmap frame;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap result = null;
        try {
            try {
                mediaMetadataRetriever.setDataSource(path);
                frame = mediaMetadataRetriever.getFrameAtTime();
                try {
                    // Scales only when both sides exceed targetSize, so the short side lands on
                    // targetSize: a 1920x1080 frame with targetSize 360 gives scale 3.0 and
                    // 640x360, while a 300x1080 frame is returned as it is.
                    if (frame != null && frame.getWidth() > targetSize && frame.getHeight() > targetSize) {
                        int shortSide = frame.getWidth() < frame.getHeight() ?
                                frame.getWidth() : frame.getHeight();
                        float scale = (float) shortSide / targetSize;
                        result = Bitmap.createScaledBitmap(
                                frame,
                                (int) (frame.getWidth() / scale),
                                (int) (frame.getHeight() / scale),
                                false);
                    } else {
                        result = frame;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    result = frame;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        // A null result is cached as well; loadBitmapInternal treats it as a miss because it
        // checks get() for null.
        if (useCache) {
            bitmapCache.put(path, new SoftReference(result));
        }
        return result;
    }

    /** 按目标尺寸计算采样率后解码图片，解码失败时返回1x1的空图 */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // Takes the larger of the rounded width and height ratios, at least 1; for example, a
        // 4000x3000 image with a 200x200 request gives 20.
        int sampleSize = Math.round((float) outWidth / reqWidth);
        int heightRatio = Math.round((float) outHeight / reqHeight);
        if (sampleSize < heightRatio) {
            sampleSize = heightRatio;
        }
        if (sampleSize < 1) {
            sampleSize = 1;
        }
        int limitedSize;
        // Caps the ratio so neither side drops below 480 pixels. In the example, 4000/20 is 200,
        // so the cap becomes 4000/480 = 8; then 3000/8 is 375, so it becomes 3000/480 = 6.
        if (outWidth / sampleSize < 480) {
            limitedSize = outWidth / 480;
            if (limitedSize < 1) {
                limitedSize = 1;
            }
        } else {
            limitedSize = sampleSize;
        }
        if (outHeight / limitedSize < 480) {
            limitedSize = outHeight / 480;
            if (limitedSize < 1) {
                limitedSize = 1;
            }
        }
        // The capped value wins unless both sides would still exceed 1920x1080; in the example
        // 4000/6 is 666, so 6 is used.
        if (!(outWidth / limitedSize > maxWidth) || !(outHeight / limitedSize > maxHeight)) {
            sampleSize = limitedSize;
        }
        if (sampleSize <= 1) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
        }
        // A failed decode or an OutOfMemoryError gives a 1x1 bitmap, so this method does not
        // return null.
        return bitmap == null ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : bitmap;
    }

    /**
     * Returns null when the path was never cached, when the GC has cleared the entry, or when a
     * null frame was cached.
     */
    public static Bitmap getCachedBitmap(String path) {
        if (bitmapCache.containsKey(path)) {
            return bitmapCache.get(path).get();
        }
        return null;
    }

    public static Matrix createCenterCropMatrix(Bitmap bitmap, float viewWidth, float viewHeight) {
        Matrix matrix = new Matrix();
        if (bitmap == null) {
            return matrix;
        }
        // Takes the smaller scale, so the whole bitmap fits, then centers it: a 200x100 bitmap in
        // a 400x400 view scales by 2 to 400x200 and moves down by 100. A null bitmap gets the
        // identity matrix.
        float scale = viewWidth / bitmap.getWidth();
        float heightScale = viewHeight / bitmap.getHeight();
        if (!(scale < heightScale)) {
            scale = heightScale;
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - (bitmap.getWidth() * scale)) / 2.0f, (viewHeight - (scale * bitmap.getHeight())) / 2.0f);
        return matrix;
    }

    public static Rect createCenterCropRect(int imageWidth, int imageHeight, float viewWidth, float viewHeight) {
        Rect rect = new Rect();
        float scale = viewWidth / ((float) imageWidth);
        float heightScale = viewHeight / ((float) imageHeight);
        if (!(scale < heightScale)) {
            scale = heightScale;
        }
        // Uses the same fit and returns the image's bounds in view coordinates: 200x100 in 400x400
        // gives 0, 100, 400, 300. right and bottom mirror left and top about the view center.
        rect.left = (int) ((viewWidth - (((float) imageWidth) * scale)) / 2.0f);
        rect.top = (int) ((viewHeight - (scale * ((float) imageHeight))) / 2.0f);
        rect.right = (int) (viewWidth - ((float) rect.left));
        rect.bottom = (int) (viewHeight - ((float) rect.top));
        return rect;
    }

    public static int readExifRotation(String path) {
        try {
            // Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270. A missing tag reads as 1, and
            // every other value or a read error returns 0.
            int attributeInt = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1);
            if (attributeInt == 3) {
                return 180;
            }
            if (attributeInt == 6) {
                return 90;
            }
            if (attributeInt == 8) {
                return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static float getDrawableScale(Drawable drawable, float width, float height) {
        if (drawable == null) {
            return 0.0f;
        }
        boolean isPortraitDrawable = drawable.getIntrinsicWidth() < drawable.getIntrinsicHeight();
        boolean isPortraitArea = height > width;
        float ratio = width / height;
        float inverseRatio = height / width;
        // Gives the larger of the two area ratios when the drawable and the area differ in
        // orientation, and the smaller otherwise. A 100x200 drawable gives 1.33 in a 400x300 area
        // and 0.75 in a 300x400 area. Square shapes count as not portrait, and a null drawable
        // gives 0.
        return isPortraitDrawable ^ isPortraitArea ? Math.max(ratio, inverseRatio) : Math.min(ratio, inverseRatio);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options) {
        int shortSide = options.outWidth;
        int height = options.outHeight;
        int longSide = shortSide > height ? shortSide : height;
        if (shortSide >= height) {
            shortSide = height;
        }
        if (longSide <= maxWidth && shortSide <= maxHeight) {
            return 1;
        }
        // Each divisor starts at 2 and grows until the integer quotient fits, and the larger
        // divisor is returned: 4000x3000 gives 4000/3 = 1333 and 3000/3 = 1000, so 3.
        int shortSample = 2;
        int longSample = 2;
        while (longSide / longSample > maxWidth) {
            longSample++;
        }
        while (shortSide / shortSample > maxHeight) {
            shortSample++;
        }
        return longSample <= shortSample ? shortSample : longSample;
    }

    /**
     * A static synchronized method already holds the BitmapUtils.class monitor, so the inner block
     * re-enters the same lock. A miss reads the path with MediaMetadataRetriever, not with
     * BitmapFactory.
     */
    public static synchronized Bitmap loadBitmap(String path, int targetSize, boolean useCache) {
        if (useCache && bitmapCache.containsKey(path) && bitmapCache.get(path).get() != null) {
            return bitmapCache.get(path).get();
        }
        synchronized (BitmapUtils.class) {
            return loadBitmapInternal(path, targetSize, useCache);
        }
    }

    /**
     * Has no lock of its own, so calling it directly skips the lock that loadBitmap takes.
     */
    public static Bitmap loadBitmapInternal(String path, int targetSize, boolean useCache) {
        if (useCache && bitmapCache.containsKey(path) && bitmapCache.get(path).get() != null) {
            return bitmapCache.get(path).get();
        }
        return loadVideoFrame(path, targetSize, useCache);
    }

    public static boolean isPortrait(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outHeight > options.outWidth;
    }

    /**
     * Degrees of 0 or a null bitmap return the input unchanged. On success the input is recycled,
     * so callers must use only the returned bitmap; if the copy fails, the original is returned
     * intact.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate((float) degrees);
            Bitmap rotated = null;
            try {
                rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (rotated != null) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        return bitmap;
    }
}
