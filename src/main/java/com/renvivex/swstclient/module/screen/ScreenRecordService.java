package com.renvivex.swstclient.module.screen;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.screen.helper.ScreenHelper;

/**
 * The foreground service of type mediaProjection (Android 10 and later): once in the foreground it
 * takes the MediaProjection the user granted in ScreenPermissionActivity and hands it to ScreenHelper.
 */
public class ScreenRecordService extends ScreenRecordServiceNormal {
    private static final String TAG = "ScreenRecordService";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_DATA = "result_data";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        MediaProjection projection = null;
        if (intent != null && intent.hasExtra(EXTRA_RESULT_DATA)) {
            int resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, 0);
            Intent data = intent.getParcelableExtra(EXTRA_RESULT_DATA);
            try {
                projection = getSystemService(MediaProjectionManager.class).getMediaProjection(resultCode, data);
            } catch (RuntimeException e) {
                Logger.error(TAG, "getMediaProjection failed: " + e);
            }
        }
        ScreenHelper.getInstance().setMediaProjection(projection);
        if (projection == null) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }
}
