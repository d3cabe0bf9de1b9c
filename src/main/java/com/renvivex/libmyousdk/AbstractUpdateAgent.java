/*
 * Base update agent that checks for updates, manages package downloads and sends reports.
 * doCheckUpdate validates its input, runs the subclass's requestUpdateInfo on the io scheduler and
 * gives the listener a result code on the main thread, storing or clearing the policy id in
 * OtaConfigStore along the way. Downloads go through the Downloader singleton, keyed by the id it
 * computes from the URL and file path. enqueueDownload registers a TaskCallback under that id, and
 * the shared downloadListener routes each download event back to it. init and initWithAppKey
 * configure AppConfig through its builder, and the checks read the context and app key back from
 * AppConfig.getInstance().
 */
package com.renvivex.libmyousdk;

import com.renvivex.libmyousdk.callback.TaskCallback;
import com.renvivex.libmyousdk.callback.UpdateCallback;
import com.renvivex.libmyousdk.callback.UpdateListener;

import com.renvivex.downloader.listener.DownloadListener;

import io.reactivex.functions.Consumer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.renvivex.downloader.Downloader;
import com.renvivex.libmyousdk.api.UpdateRepository;
import com.renvivex.libmyousdk.config.AppConfig;
import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.IUpdateInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.libmyousdk.utils.NetworkUtils;
import com.renvivex.libmyousdk.utils.OtaConfigStore;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUpdateAgent {

    /**
     * Links the id returned by Downloader to the caller's TaskCallback; entries are added in
     * enqueueDownload.
     */
    private Map<String, TaskCallback> callbacks = new HashMap<>();

    /**
     * One listener serves every download started by enqueueDownload. Each event looks up its id
     * and forwards to the matching callback, and an id with no entry is ignored. onRemoved does
     * nothing.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onRemoved(String id) {
        }

        @Override
        public void onCompleted(String id) {
            TaskCallback callback = callbacks.get(id);
            if (callback != null) {
                callback.onComplete();
            }
        }

        @Override
        public void onError(String id, int reason, String errorMsg) {
            TaskCallback callback = callbacks.get(id);
            if (callback != null) {
                callback.onError(reason, errorMsg);
            }
        }

        @Override
        public void onPaused(String id, long totalSize) {
            TaskCallback callback = callbacks.get(id);
            if (callback != null) {
                callback.onPause();
            }
        }

        @Override
        public void onProgress(String id, long progress, long max) {
            TaskCallback taskCallback = callbacks.get(id);
            if (taskCallback != null) {
                taskCallback.onProgress(progress, max);
            }
        }

        @Override
        public void onSize(String id, long length) {
            TaskCallback taskCallback = callbacks.get(id);
            if (taskCallback != null) {
                taskCallback.onSize(length);
            }
        }

        @Override
        public void onStarted(String id, String savePath) {
            TaskCallback taskCallback = callbacks.get(id);
            if (taskCallback != null) {
                taskCallback.onStart(savePath);
            }
        }
    };

    @SuppressLint("CheckResult")
    public void fetchAppInfo(String appKey, UpdateCallback updateCallback) {
        if (NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            UpdateRepository.getInstance().getPlayAppInfo(appKey).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<PlayAppInfo>() {
                @Override
                public void accept(PlayAppInfo playAppInfo) throws Exception {
                    updateCallback.onSuccess(playAppInfo);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    updateCallback.onError(2);
                }
            });
        } else {
            updateCallback.onError(1);
        }
    }

    /**
     * The deviceId argument is passed in the mac position, with empty deviceId and channel:
     * checkUpdate("1.0", l, "abc") calls doCheckUpdate("1.0", l, "abc", appKey, "", "").
     */
    public void checkUpdate(String version, UpdateListener listener, String deviceId) {
        doCheckUpdate(version, listener, deviceId, AppConfig.getInstance().getAppKey(), "", "");
    }

    @SuppressLint("CheckResult")
    public void doCheckUpdate(String version, final UpdateListener listener, String mac, String appKey, String deviceId, String channel) {
        if (NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            if (TextUtils.isEmpty(appKey)) {
                throwArgument("AppKey is null, you need call MYouConfig.setAppKey(String appKey)");
            }
            if (TextUtils.isEmpty(version)) {
                throwArgument("currentVersion is null");
            }
            if (listener == null) {
                throwArgument("updateListener is null");
            }
            if (TextUtils.isEmpty(mac)) {
                throwArgument("deviceMac is empty");
            }
            requestUpdateInfo(version, listener, mac, appKey, deviceId, channel)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IUpdateInfo>() {
                        @Override
                        public void accept(IUpdateInfo updateInfo) {
                            // The stored policy id is what UpdateAgent sends with the next
                            // request, so a result without an update clears it.
                            if (updateInfo.isHasUpdate()) {
                                OtaConfigStore.getInstance().setPolicyId(updateInfo.getPolicyId());
                                listener.onResult(1, updateInfo);
                            } else {
                                OtaConfigStore.getInstance().clearPolicyId();
                                listener.onResult(0, null);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Log.e("UpdateAgent", "accept: ", throwable);
                            listener.onResult(2, null);
                        }
                    });
        } else {
            listener.onResult(3, null);
        }
    }

    /**
     * Nothing starts when Downloader computes no id for this URL and path.
     */
    public void startDownload(AppUpdateInfo appUpdateInfo, String filePath) {
        String computeId = Downloader.getInstance().computeId(appUpdateInfo.getDownloadUrl(), filePath);
        if (computeId != null) {
            Downloader.getInstance().start(computeId);
        }
    }

    /**
     * The result is 0 when no id is found; otherwise it is Downloader's file size for that id.
     */
    public long getDownloadedBytes(AppUpdateInfo info, String filePath) {
        long result = 0;
        String computeId = Downloader.getInstance().computeId(info.getDownloadUrl(), filePath);
        if (computeId != null) {
            return Downloader.getInstance().getFileSize(computeId);
        }
        return result;
    }

    public void init(Application application, boolean useCache, boolean debug) {
        new AppConfig.Builder()
                .setApplication(application)
                .setCacheEnabled(useCache)
                .setDebugEnabled(debug)
                .build();
    }

    public void initWithAppKey(Application application, boolean useCache, boolean debug, String appKey) {
        new AppConfig.Builder()
                .setApplication(application)
                .setCacheEnabled(useCache)
                .setDebugEnabled(debug)
                .setAppKey(appKey)
                .build();
    }

    public void setAppKey(String appKey) {
        AppConfig.getInstance().setAppKey(appKey);
    }

    /**
     * The result is true only when an id exists and its progress is exactly 100.
     */
    public boolean isDownloadComplete(AppUpdateInfo appUpdateInfo, String filePath) {
        String computeId = Downloader.getInstance().computeId(appUpdateInfo.getDownloadUrl(), filePath);
        int progress = 0;
        if (computeId != null) {
            progress = Downloader.getInstance().getProgress(computeId);
        }
        return computeId != null && progress == 100;
    }

    public void pauseDownload(AppUpdateInfo appUpdateInfo, String filePath) {
        String computeId = Downloader.getInstance().computeId(appUpdateInfo.getDownloadUrl(), filePath);
        if (computeId != null) {
            Downloader.getInstance().pause(computeId);
        }
    }

    /**
     * Forwards name, action and interval to reportAccount. Here and in the four methods below,
     * subscribeOn only sets the io scheduler, so the caller subscribes and picks the thread it
     * observes on.
     */
    public Observable<Boolean> setStringValue(String name, String action, String interval) {
        return UpdateRepository.getInstance().reportAccount(name, action, interval).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public Observable<Boolean> setBooleanValue(String appKey, Boolean useTime) {
        return UpdateRepository.getInstance().reportCheck(appKey, useTime).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Forwards to reportDownload, not reportCheck.
     */
    public Observable<Boolean> setBooleanProperty(String appKey, Boolean ver) {
        return UpdateRepository.getInstance().reportDownload(appKey, ver).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public Observable<Boolean> setDoubleValue(String appKey, Double traffic) {
        return UpdateRepository.getInstance().reportTraffic(appKey, traffic).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public Observable<Boolean> setBooleanSetting(String appKey, Boolean isOk) {
        return UpdateRepository.getInstance().reportUpgrade(appKey, isOk).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public void cancelDownload(AppUpdateInfo appUpdateInfo, String filePath) {
        String computeId = Downloader.getInstance().computeId(appUpdateInfo.getDownloadUrl(), filePath);
        if (computeId != null) {
            Downloader.getInstance().cancel(computeId);
        }
    }

    /**
     * Builds a task with the shared downloadListener, starts it, then registers the callback under
     * the returned id, which is also handed back for later calls.
     */
    public String enqueueDownload(IUpdateInfo appUpdateInfo, String filePath, TaskCallback listener) {
        String id = Downloader.getInstance().newBuilder(appUpdateInfo.getDownloadUrl()).setFilePath(filePath)
            .setListener(downloadListener).build().start();
        callbacks.put(id, listener);
        return id;
    }

    private void throwArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }

    /**
     * Subclasses supply the update request. It is built on the caller's thread and subscribed on
     * the io scheduler by doCheckUpdate.
     */
    protected abstract Observable<? extends IUpdateInfo> requestUpdateInfo(String version, UpdateListener listener, String mac, String appKey, String deviceId, String channel);
}
