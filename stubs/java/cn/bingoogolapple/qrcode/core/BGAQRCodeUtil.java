package cn.bingoogolapple.qrcode.core;

import android.util.Log;

/**
 * Stand-in for BGAQRCode-Android's BGAQRCodeUtil (not on Maven Central): its debug log.
 */
public class BGAQRCodeUtil {
    private static final String TAG = "BGAQRCode";

    private BGAQRCodeUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
