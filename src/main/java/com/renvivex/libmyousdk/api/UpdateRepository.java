package com.renvivex.libmyousdk.api;

import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.CheckInfo;
import com.renvivex.libmyousdk.model.DubboResponseInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.libmyousdk.net.NetConstants;
import com.renvivex.libmyousdk.net.RetrofitManager;

import io.reactivex.Observable;

/**
 * Calls the update service: app info, OTA check and usage reports. The base URL is
 * {@link NetConstants#BASE_URL} (or {@link NetConstants#DEBUG_BASE_URL} after {@code setDebug(true)}),
 * or the one given to {@link #setBaseUrl(String)}.
 */
public class UpdateRepository {

    private static volatile UpdateRepository instance;
    private volatile String baseUrl = NetConstants.BASE_URL;

    public static UpdateRepository getInstance() {
        if (instance == null) {
            synchronized (UpdateRepository.class) {
                if (instance == null) {
                    instance = new UpdateRepository();
                }
            }
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        baseUrl = debug ? NetConstants.DEBUG_BASE_URL : NetConstants.BASE_URL;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private UpdateApi api() {
        return RetrofitManager.getInstance().getRetrofit(baseUrl).create(UpdateApi.class);
    }

    private static <T> T unwrap(DubboResponseInfo<T> response) {
        if (!DubboResponseInfo.STATUS_OK.equals(response.getStatus()) || response.getData() == null) {
            throw new IllegalStateException("update service error " + response.getErrCode() + ": " + response.getErrMsg());
        }
        return response.getData();
    }

    public Observable<PlayAppInfo> getPlayAppInfo(String appKey) {
        return api().getPlayAppInfo(appKey).map(UpdateRepository::unwrap);
    }

    public Observable<AppUpdateInfo> getRomUpdate(String appKey, String version, String mac, String policyId,
                                                  String deviceId, String channel) {
        CheckInfo checkInfo = new CheckInfo();
        checkInfo.setAppKey(appKey);
        checkInfo.setVersionCode(version);
        checkInfo.setDeviceMac(mac);
        checkInfo.setPolicyId(policyId);
        checkInfo.setPlatform("android");
        return api().checkUpdate(checkInfo, deviceId, channel).map(UpdateRepository::unwrap);
    }

    private Observable<Boolean> report(String event, String key, Object value, String extra) {
        return api().report(event, key, String.valueOf(value), extra)
                .map(response -> DubboResponseInfo.STATUS_OK.equals(response.getStatus()));
    }

    public Observable<Boolean> reportAccount(String name, String action, String interval) {
        return report("account", name, action, interval);
    }

    public Observable<Boolean> reportCheck(String appKey, Boolean useTime) {
        return report("check", appKey, useTime, null);
    }

    public Observable<Boolean> reportDownload(String appKey, Boolean ver) {
        return report("download", appKey, ver, null);
    }

    public Observable<Boolean> reportTraffic(String appKey, Double traffic) {
        return report("traffic", appKey, traffic, null);
    }

    public Observable<Boolean> reportUpgrade(String appKey, Boolean isOk) {
        return report("upgrade", appKey, isOk, null);
    }
}
