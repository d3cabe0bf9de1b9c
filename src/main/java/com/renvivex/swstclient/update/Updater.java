/*
 * Checks the store record for this app's package against a built-in version, and when the record
 * is newer posts an update-dialog event on RxBus carrying the fetched info. checkUpdate starts a
 * fetch through the UpdateAgent singleton. The shared updateCallback clears isChecking and then
 * either compares versions or, when the fetch fails or returns nothing, schedules retries on
 * retryHandler if retryOnFailed was requested. downloadUpdate runs a separate update check for the
 * current version and enqueues the APK download. init sets up the agent and, when a server URL is
 * configured, the repository's base URL.
 */
package com.renvivex.swstclient.update;

import com.renvivex.libmyousdk.callback.TaskCallback;
import com.renvivex.libmyousdk.callback.UpdateCallback;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.fridayreport.util.AppInfo;
import com.renvivex.libmyousdk.UpdateAgent;
import com.renvivex.libmyousdk.api.UpdateRepository;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.api.IUpdater;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.util.AppStoreUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import java.io.File;

/**
 * Checks for app updates and posts an event when a newer version is available; downloads the update's package
 * when the user confirms it.
 */
@Route(path = "/main/updater")
public class Updater implements IUpdater {
    private static final String TAG = "Fun-Update";
    private UpdateAgent playSdk;
    /**
     * Set by each accepted checkUpdate call; while it is false, scheduleRetry returns without
     * retrying.
     */
    private boolean retryOnFailed;
    /**
     * Volatile because checkUpdate reads it and the agent's callbacks clear it; while it is true,
     * further checkUpdate calls are ignored.
     */
    private volatile boolean isChecking;
    /**
     * Counts the retries of one failing series and is reset to zero only when it reaches
     * maxRetryTime.
     */
    private int currentRetryTime;
    private static int maxRetryTime = 5;
    private Handler retryHandler;
    private String localDebugVersion;


    public Updater() {
        playSdk = UpdateAgent.getInstance();
        retryOnFailed = false;
        isChecking = false;
        currentRetryTime = 0;
        // new Handler() binds to the Looper of the thread that constructs Updater, so delayed
        // retries run on that thread.
        retryHandler = new Handler();
        localDebugVersion = null;
    }

    @Override
    public void setLocalDebugVersion(String localDebugVersion) {
        this.localDebugVersion = localDebugVersion;
        checkUpdate(false);
    }

    private UpdateCallback updateCallback = new UpdateCallback() {
        @Override
        public void onError(int errorCode) {
            Logger.debug(TAG, "check update failed for errorCode: " + errorCode);
            isChecking = false;
            scheduleRetry();
        }

        @Override
        public void onSuccess(PlayAppInfo appInfo) {
            isChecking = false;
            Logger.debug(TAG, "check update result: " + appInfo);
            // A null or empty result counts as a failure and enters the retry path. A non-empty
            // result never retries, even when it holds no newer version.
            if (appInfo == null || appInfo.isEmpty()) {
                scheduleRetry();
            } else {
                compareVersionAndNotify(appInfo);
            }
        }
    };

    /**
     * Returns the debug override when it is set and non-empty, otherwise the fixed version string.
     */
    private String currentVersion() {
        final String localVersion = "5.12.0.4173";
        Logger.debug(TAG, "compareVerWithLocal localVersion: "
                + localVersion + " localDebugVersion: " + localDebugVersion);
        String currentVersion = localVersion;
        if (!TextUtils.isEmpty(localDebugVersion)) {
            currentVersion = localDebugVersion;
        }
        return currentVersion;
    }

    private void compareVersionAndNotify(PlayAppInfo appInfo) {
        // A positive compareVersions result means the fetched version is ahead of currentVersion;
        // an equal or older version posts nothing.
        if (AppStoreUtil.compareVersions(appInfo.getAppVersion(), currentVersion()) >  0) {
            Logger.debug(TAG, "has new version, post ACTION_SHOW_NEW_VERSION_DIALOG");
            RxBus.getInstance().post(new ActionEvent("UpdateLogic.action_show_update_dialog", appInfo));
        }
    }

    private void retryCheckPlayAppInfo() {
        // Incremented before the fetch, so the next scheduleRetry sees how many retries have
        // already been made.
        currentRetryTime++;
        Logger.debug(TAG, "retry check play app info");
        playSdk.fetchAppInfo("com.lg.createboard.client", updateCallback);
        isChecking = true;
    }

    private void scheduleRetry() {
        Logger.debug(TAG, "retry check play app info " +
                "retryOnFailed: " + retryOnFailed +
                " currentRetryTime: " + currentRetryTime);
        if (!retryOnFailed) {
            return;
        }

        // Trace of a series that keeps failing: retries are scheduled while the counter goes 0 to
        // 4, and the fifth retry leaves it at 5. The next failure resets it to 0 and stops, giving
        // five retries after the first fetch.
        if (currentRetryTime == maxRetryTime) {
            currentRetryTime = 0;
            return;
        }

        // retry delay doubles with each attempt: 1, 2, 4, 8, 16 ms
        long delay = (long) Math.pow(2, currentRetryTime);

        retryHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        retryCheckPlayAppInfo();
                    }
                },
                delay
        );
    }

    @Override
    public void checkUpdate(boolean retryOnFailed) {
        Logger.debug(TAG, "checkUpdate retryOnFailed: " + retryOnFailed +
                " isCheckingUpdate: " + isChecking);
        // Drops the whole call while a fetch is outstanding, including its retryOnFailed value.
        if (isChecking) {
            return;
        }
        this.retryOnFailed = retryOnFailed;
        playSdk.fetchAppInfo("com.lg.createboard.client", updateCallback);
        isChecking = true;
    }

    /**
     * Only logs start, completion and failure; size, progress and pause events are ignored.
     */
    private final TaskCallback downloadCallback = new TaskCallback() {
        @Override
        public void onStart(String savePath) {
            Logger.debug(TAG, "update download started: " + savePath);
        }

        @Override
        public void onSize(long length) {
        }

        @Override
        public void onProgress(long progress, long max) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onComplete() {
            Logger.debug(TAG, "update downloaded");
        }

        @Override
        public void onError(int reason, String errorMsg) {
            Logger.error(TAG, "update download failed: " + reason + " " + errorMsg);
        }
    };

    /**
     * The update dialog's confirm: the update service's check for this app names the package, which is downloaded
     * into the APK download folder.
     */
    public void downloadUpdate() {
        String deviceId = AppInfo.getDeviceId(com.renvivex.libmyousdk.config.AppConfig.getInstance().getAppContext());
        // Runs the agent's own update check rather than reusing the PlayAppInfo already fetched;
        // the same device ID fills two of the arguments.
        playSdk.doCheckUpdate(currentVersion(), (result, updateInfo) -> {
            Logger.debug(TAG, "update check result: " + result);
            // Only result 1 leads to a download, and any other result is just logged. The file
            // name is the URL's last path segment, so a URL ending in /pkg/app.apk is saved as
            // app.apk inside the APK download directory.
            if (result == 1) {
                String name = Uri.parse(updateInfo.getDownloadUrl()).getLastPathSegment();
                playSdk.enqueueDownload(updateInfo, DeviceUtils.getDownloadApkDir() + File.separator + name,
                        downloadCallback);
            }
        }, deviceId, "com.lg.createboard.client", deviceId, "");
    }

    @Override
    public void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        playSdk.init(app, false, false);
        String server = AppConfig.getInstance().getServerUrl();
        // An empty server URL leaves the repository's default base URL in place.
        if (!server.isEmpty()) {
            UpdateRepository.getInstance().setBaseUrl(server);
        }
    }
}
