package com.renvivex.libmyousdk;

import callback.TaskCallback;
import callback.UpdateCallback;
import callback.UpdateListener;

import download.DownloadListener;

import functions.ActionConsumer;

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
import com.renvivex.libmyousdk.utils.NetworkUtils2;

import io.reactivex.z_2;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUpdateAgent {

    private Map<String, TaskCallback> callbacks = new HashMap<>();

    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onCancel(String id) {
        }

        @Override
        public void onComplete(String id) {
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
        public void onPause(String id) {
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
        public void onStart(String id, String savePath) {
            TaskCallback taskCallback = callbacks.get(id);
            if (taskCallback != null) {
                taskCallback.onStart(savePath);
            }
        }
    };

    @SuppressLint("CheckResult")
    public void fetchAppInfo(String appKey, UpdateCallback updateCallback) {
        if (NetworkUtils2.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            UpdateRepository.getInstance().getPlayAppInfo(appKey).I5(io.reactivex.schedulers.b_2.d())
                    .a4(io.reactivex.android.schedulers.a_2.c()).E5(new ActionConsumer<PlayAppInfo>() {
                @Override
                public void accept(PlayAppInfo playAppInfo) throws Exception {
                    updateCallback.onSuccess(playAppInfo);
                }
            }, new ActionConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    updateCallback.onError(2);
                }
            });
        } else {
            updateCallback.onError(1);
        }
    }

    public void checkUpdate(String version, UpdateListener listener, String deviceId) {
        doCheckUpdate(version, listener, deviceId, AppConfig.getInstance().getAppKey(), "", "");
    }

    @SuppressLint("CheckResult")
    public void doCheckUpdate(String version, final UpdateListener listener, String mac, String appKey, String deviceId, String channel) {
        if (NetworkUtils2.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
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
                    .I5(io.reactivex.schedulers.b_2.d())
                    .a4(io.reactivex.android.schedulers.a_2.c())
                    .E5(new ActionConsumer<IUpdateInfo>() {
                        @Override
                        public void accept(IUpdateInfo updateInfo) {
                            if (updateInfo.isHasUpdate()) {
                                OtaConfigStore.getInstance().setPolicyId(updateInfo.getPolicyId());
                                listener.onResult(1, updateInfo);
                            } else {
                                OtaConfigStore.getInstance().clearPolicyId();
                                listener.onResult(0, null);
                            }
                        }
                    }, new ActionConsumer<Throwable>() {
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

    public void startDownload(AppUpdateInfo appUpdateInfo, String filePath) {
        String computeId = Downloader.getInstance().computeId(appUpdateInfo.getDownloadUrl(), filePath);
        if (computeId != null) {
            Downloader.getInstance().cancel(computeId);
        }
    }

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

    public boolean isDownloadComplete(AppUpdateInfo appUpdateInfo, String filePath) {
        String computeId = Downloader.getInstance().computeId(appUpdateInfo.getDownloadUrl(), filePath);
        int progress = 0;
        if (computeId != null) {
            progress = Downloader.getInstance().getProgress(computeId);
        }
        return computeId != null && progress == 102;
    }

    public void pauseDownload(AppUpdateInfo appUpdateInfo, String filePath) {
        String computeId = Downloader.getInstance().computeId(appUpdateInfo.getDownloadUrl(), filePath);
        if (computeId != null) {
            Downloader.getInstance().pause(computeId);
        }
    }

    public z_2<Boolean> setStringValue(String name, String action, String interval) {
        return UpdateRepository.getInstance().reportAccount(name, action, interval).I5(io.reactivex.schedulers.b_2.d());
    }

    public z_2<Boolean> setBooleanValue(String appKey, Boolean useTime) {
        return UpdateRepository.getInstance().reportCheck(appKey, useTime).I5(io.reactivex.schedulers.b_2.d());
    }

    public z_2<Boolean> setBooleanProperty(String appKey, Boolean ver) {
        return UpdateRepository.getInstance().reportDownload(appKey, ver).I5(io.reactivex.schedulers.b_2.d());
    }

    public z_2<Boolean> setDoubleValue(String appKey, Double traffic) {
        return UpdateRepository.getInstance().reportTraffic(appKey, traffic).I5(io.reactivex.schedulers.b_2.d());
    }

    public z_2<Boolean> setBooleanSetting(String appKey, Boolean isOk) {
        return UpdateRepository.getInstance().reportUpgrade(appKey, isOk).I5(io.reactivex.schedulers.b_2.d());
    }

    public void cancelDownload(AppUpdateInfo appUpdateInfo, String filePath) {
        String computeId = Downloader.getInstance().computeId(appUpdateInfo.getDownloadUrl(), filePath);
        if (computeId != null) {
            Downloader.getInstance().stop(computeId);
        }
    }

    public String enqueueDownload(IUpdateInfo appUpdateInfo, String filePath, TaskCallback listener) {
        String id = Downloader.getInstance().newBuilder(appUpdateInfo.getDownloadUrl()).setSavePath(filePath)
            .setListener(downloadListener).build().getId();
        callbacks.put(id, listener);
        return id;
    }

    private void throwArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }

    protected abstract z_2<? extends IUpdateInfo> requestUpdateInfo(String version, UpdateListener listener, String mac, String appKey, String deviceId, String channel);
}
