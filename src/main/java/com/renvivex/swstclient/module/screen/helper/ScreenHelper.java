/*
 * Process-wide singleton that reads the size limits of one AVC (video/avc) hardware encoder when
 * it is built and answers size questions from them. It also holds the current MediaProjection and
 * a listener waiting for one. The size queries return 0 when no matching encoder was found, and
 * ScreenUtil and ScreenMirrorController treat that 0 as "no limit known". requestProjection either
 * hands over the stored projection or opens ScreenPermissionActivity, and setMediaProjection
 * delivers the result to the waiting listener.
 */
package com.renvivex.swstclient.module.screen.helper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.projection.MediaProjection;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.screen.activity.ScreenPermissionActivity;

import app.AppContext;
import com.renvivex.libscreencamera.base.Dimension;
import kotlin.collections.ArraysKt;

public class ScreenHelper {
    private static final String TAG = "ScreenHelper";
    /**
     * volatile together with the synchronized getInstance keeps creation single. release clears
     * this field, so the next getInstance builds a fresh object and scans the codecs again.
     */
    private static volatile ScreenHelper instance;

    /**
     * Stays null when no codec passes the filter in loadVideoCapabilities; every size query checks
     * it first and then returns 0.
     */
    private MediaCodecInfo.VideoCapabilities videoCapabilities;
    private Dimension captureConfig;

    private MediaProjection mediaProjection;
    private ProjectionListener projectionListener;
    private boolean sessionActive;
    
    public interface ProjectionListener {
        void onProjectionAvailable(MediaProjection projection);
    }

    private ScreenHelper() {
        // Taken once from the cached screen size, so later screen changes are not reflected here.
        captureConfig = new Dimension(DeviceUtils.getCachedScreenWidth(), DeviceUtils.getCachedScreenHeight());
        loadVideoCapabilities();
    }

    public static synchronized ScreenHelper getInstance() {
        if (instance == null) {
            instance = new ScreenHelper();
        }
        return instance;
    }

    private void loadVideoCapabilities() {
        // 1 is MediaCodecList.ALL_CODECS, so the scan covers every codec the device exposes, not
        // only the regular set.
        MediaCodecList codecList = new MediaCodecList(1);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        for (MediaCodecInfo codec : codecInfos) {
            Logger.debug(TAG, "name: " + codec.getName() + " isEncoder" + codec.isEncoder() + " getSupportedTypes: " + codec.getSupportedTypes());
            // A codec qualifies only if it is an encoder, passes isVendorEncoder and lists
            // video/avc. The loop does not stop at a match, so when several codecs qualify the
            // last one in list order wins.
            if (codec.isEncoder() && isVendorEncoder(codec.getName()) && ArraysKt.contains(codec.getSupportedTypes(), "video/avc")) {
                MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType("video/avc");
                Logger.debug(TAG, "capabilities: " + capabilities.getVideoCapabilities().getSupportedHeights().toString() + "\n" +
                        capabilities.getVideoCapabilities().getSupportedWidths().toString());
                videoCapabilities = capabilities.getVideoCapabilities();
            }
        }
    }

    // Hardware codecs only, skipping the platform's software codecs
    private boolean isVendorEncoder(String codecName) {
        return (codecName.startsWith("OMX") || codecName.startsWith("c2")) && !codecName.startsWith("OMX.google") && !codecName.startsWith("c2.android");
    }

    /**
     * Only drops the static reference; callers still holding this object keep using it, including
     * its projection and listener.
     */
    public void release() {
        synchronized (ScreenHelper.class) {
            instance = null;
        }
    }

    public Dimension getCaptureConfig() {
        return captureConfig;
    }

    /**
     * Returns height unchanged when the supported-height range contains it, otherwise the upper
     * bound, even for values below the lower bound. For example, with a range of 96..2160, 3000
     * and 50 both become 2160 while 1080 stays 1080. clampWidth works the same way on widths.
     */
    public int clampHeight(int height) {
        if (videoCapabilities == null) {
            return 0;
        }
        try {
            return videoCapabilities.getSupportedHeights().contains(height) ? height : videoCapabilities.getSupportedHeights().getUpper();
        } catch (Exception e) {
            return videoCapabilities.getSupportedHeights().getUpper();
        }
    }

    public int clampWidth(int width) {
        if (videoCapabilities == null) {
            return 0;
        }
        try {
            return videoCapabilities.getSupportedWidths().contains(width) ? width : videoCapabilities.getSupportedWidths().getUpper();
        } catch (Exception e) {
            return videoCapabilities.getSupportedWidths().getUpper();
        }
    }

    /**
     * getSupportedHeightsFor throws IllegalArgumentException for an unsupported width, which maps
     * to 0 just like missing capabilities, so callers must read 0 as unknown. getMaxWidthFor does
     * the same with the axes swapped.
     */
    public int getMaxHeightFor(int width) {
        if (videoCapabilities == null) {
            return 0;
        }
        try {
            return videoCapabilities.getSupportedHeightsFor(width).getUpper();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getMaxWidthFor(int height) {
        if (videoCapabilities == null) {
            return 0;
        }
        try {
            return videoCapabilities.getSupportedWidthsFor(height).getUpper();
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean hasMediaProjection() {
        return mediaProjection != null;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Hands the projection to the waiting listener once and then forgets that listener, so later
     * calls reach none until setProjectionListener is called again. The listener runs before the
     * field is assigned, so during its callback hasMediaProjection still reports the previous
     * value. Every new projection also marks the session inactive until setSessionActive(true).
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        if (projectionListener != null) {
            projectionListener.onProjectionAvailable(mediaProjection);
            projectionListener = null;
        }
        sessionActive = false;
        this.mediaProjection = mediaProjection;
    }

    public void clearMediaProjection() {
        mediaProjection = null;
    }

    public void setSessionActive(boolean active) {
        sessionActive = active;
    }

    public void setProjectionListener(ProjectionListener listener) {
        projectionListener = listener;
    }

    public void requestProjection() {
        MediaProjection mediaProjection = this.mediaProjection;
        if (mediaProjection == null) {
            Context context = AppContext.getApp().getContext();
            Intent intent = new Intent(context, ScreenPermissionActivity.class);
            // Needed because the application context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Unlike setMediaProjection, this path leaves the listener registered.
            ProjectionListener listener = projectionListener;
            if (listener != null) {
                listener.onProjectionAvailable(mediaProjection);
            }
        }
    }
}
