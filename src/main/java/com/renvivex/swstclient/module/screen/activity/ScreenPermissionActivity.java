package com.renvivex.swstclient.module.screen.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.screen.ScreenRecordService;
import com.renvivex.swstclient.module.screen.ScreenRecordServiceNormal;
import com.renvivex.swstclient.module.screen.helper.ScreenHelper;

/**
 * Asks the user for the screen capture (started by ScreenHelper.requestProjection) and hands the
 * MediaProjection, or null when refused, to ScreenHelper. From Android 10 the projection is taken by
 * ScreenRecordService once it runs in the foreground.
 */
public class ScreenPermissionActivity extends Activity {
    private static final String TAG = "ScreenPermissionActivity";
    private static final int REQUEST_SCREEN_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MediaProjectionManager manager = getSystemService(MediaProjectionManager.class);
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCREEN_CAPTURE) {
            return;
        }
        Logger.debug(TAG, "screen capture result: " + resultCode);
        if (resultCode != RESULT_OK || data == null) {
            ScreenHelper.getInstance().setMediaProjection(null);
        } else if (Build.VERSION.SDK_INT >= 29) {
            Intent intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra(ScreenRecordService.EXTRA_RESULT_CODE, resultCode);
            intent.putExtra(ScreenRecordService.EXTRA_RESULT_DATA, data);
            startForegroundService(intent);
        } else {
            MediaProjectionManager manager = getSystemService(MediaProjectionManager.class);
            MediaProjection projection = manager.getMediaProjection(resultCode, data);
            startService(new Intent(this, ScreenRecordServiceNormal.class));
            ScreenHelper.getInstance().setMediaProjection(projection);
        }
        finish();
    }
}
