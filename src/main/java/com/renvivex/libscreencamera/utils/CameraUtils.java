/*
 * Helpers to choose a camera preview size, estimate an aligned frame buffer size and read a
 * camera's permission flag by reflection. None of them keeps state.
 */
package com.renvivex.libscreencamera.utils;

import android.hardware.Camera;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class CameraUtils {
    /**
     * Returns an exact width-and-height match if one exists. Otherwise it returns the size whose
     * width/height ratio is nearest to topX/topY, keeping the first one on ties. A null or empty
     * list gives null. Example: for a 1280x720 target, 960x540 (ratio 1.778) beats 640x480 (ratio
     * 1.333).
     */
    public static Camera.Size findBestSize(List<Camera.Size> sizes, int topX, int topY) {
        Camera.Size optSize = null;
        if(sizes==null) return null;
        double ratio = (double)topX / (double)topY;

        Iterator diff = sizes.iterator();
        // 先找宽高完全一致的 size
        while(diff.hasNext()) {
            Camera.Size opt = (Camera.Size)diff.next();
            if(opt.width==topX && opt.height==topY) {
                return opt;
            }
        }

        double minDiff = Float.MAX_VALUE;

        Iterator sizeIterator = sizes.iterator();

        while(sizeIterator.hasNext()) {
            Camera.Size size = (Camera.Size)sizeIterator.next();
            double currentDiff = Math.abs(ratio - (double)size.width / (double)size.height);
            if(currentDiff < minDiff) {
                optSize = size;
                minDiff = currentDiff;
            }
        }

        return optSize;
    }

    /**
     * Returns the first size whose height is nearest to closestHeight, or null for an empty list.
     */
    private static Camera.Size findClosestHeight(List<Camera.Size> diff, int closestHeight) {
        Camera.Size optSize = null;
        double minDiff = Double.MAX_VALUE;

        Iterator sizeIterator = diff.iterator();

        while(sizeIterator.hasNext()) {
            Camera.Size size = (Camera.Size)sizeIterator.next();
            if(Math.abs(size.height - closestHeight) < minDiff) {
                optSize = size;
                minDiff = Math.abs(size.height - closestHeight);
            }
        }

        return optSize;
    }

    /**
     * The width is rounded up to a multiple of 16 for the first plane, and to half that alignment
     * for the second. Example: 1000x720 gives 1008*720 = 725760 plus 512*720 = 368640, for a total
     * of 1094400.
     */
    public static int alignedFrameSize(int width, int height) {
        int yuvSIze = (int)Math.ceil((double)width / 16.0D) * 16 * height;
        int uvSize = (int)Math.ceil((double)width / 32.0D) * 16 * height / 2 * 2;
        return yuvSIze + uvSize;
    }

    /**
     * If the private field mHasPermission is missing or can't be read, the camera is treated as
     * permitted.
     */
    public static boolean hasPermission(Camera camera) {
        try {
            Field e = camera.getClass().getDeclaredField("mHasPermission");
            e.setAccessible(true);
            return ((Boolean)e.get(camera)).booleanValue();
        } catch (Exception ignored) {
            return true;
        }
    }
}
