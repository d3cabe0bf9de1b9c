/*
 * Size arithmetic for encoder dimensions, plus a check for whether the device lists an encoder for
 * a MIME type.
 */
package com.renvivex.libscreencamera.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.renvivex.libscreencamera.base.Dimension;

public class CodecUtils {
    /**
     * Scales only when the shorter side exceeds maxValue, keeping the aspect ratio. Square sizes
     * are returned unchanged. Example: 1920x1080 with a limit of 720 gives 1280x720.
     */
    public static Dimension scaleToLimit(int oldWidth, int oldHeight, int maxValue) {
        Dimension dim = new Dimension(oldWidth, oldHeight);
        if(oldWidth > oldHeight && oldHeight > maxValue) {
            dim.width = (int)((float)maxValue / (float) oldHeight * (float) oldWidth);
            dim.height = maxValue;
        } else if(oldHeight > oldWidth && oldWidth > maxValue) {
            dim.height = (int)((float)maxValue / (float) oldWidth * (float) oldHeight);
            dim.width = maxValue;
        }

        return dim;
    }

    /**
     * Matches with String.equals, so the comparison is exact and case-sensitive.
     */
    private static final boolean containsType(String[] types, String mimeType) {
        int count = types.length;

        for(int index = 0; index < count; ++index) {
            String type = types[index];
            if(mimeType.equals(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scales by the larger of the two ratios so the result fits inside the box, enlarging when
     * both ratios are below 1. Each side is rounded down to a multiple of 8. Example: 1920x1080
     * into 1280x1280 uses a ratio of 1.5 and gives 1280x720.
     */
    public static Dimension fitToBox(int oldWidth, int oldHeight, int boxWidth, int boxHeight) {
        float wratio = (float)oldWidth / (float)boxWidth;
        float hratio = (float)oldHeight / (float)boxHeight;
        float ratio = Math.max(wratio, hratio);
        int newWidth = (int)((float)oldWidth / ratio / 8.0F) * 8;//8 的整数倍
        int newHeight = (int)((float)oldHeight / ratio) / 8 * 8;//8 的整数倍
        return new Dimension(newWidth, newHeight);
    }

    /**
     * Walks every codec from MediaCodecList.ALL_CODECS, skips decoders and stops at the first
     * encoder that lists mime.
     */
    public static boolean hasEncoder(String mime) {
        boolean hasEncoder = false;
        MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] infos = list.getCodecInfos();
        int count = infos.length;

        for(int index = 0; index < count; ++index) {
            MediaCodecInfo info = infos[index];
            if(info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                if(containsType(types, mime)) {
                    hasEncoder = true;
                    break;
                }
            }
        }

        return hasEncoder;
    }
}
