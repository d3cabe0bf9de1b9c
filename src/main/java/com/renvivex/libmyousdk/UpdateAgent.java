/*
 * Singleton update agent whose requestUpdateInfo calls getRomUpdate with the policy id last stored
 * in OtaConfigStore, which doCheckUpdate sets or clears after each result.
 */
package com.renvivex.libmyousdk;

import com.renvivex.libmyousdk.callback.UpdateListener;

import com.renvivex.libmyousdk.api.UpdateRepository;
import com.renvivex.libmyousdk.model.IUpdateInfo;
import com.renvivex.libmyousdk.utils.OtaConfigStore;

import io.reactivex.Observable;

public class UpdateAgent extends AbstractUpdateAgent {

    private static volatile UpdateAgent INSTANCE;

    /**
     * Double-checked locking on the volatile field creates one instance on first use.
     */
    public static UpdateAgent getInstance() {
        if (INSTANCE == null) {
            synchronized (UpdateAgent.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpdateAgent();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected Observable<? extends IUpdateInfo> requestUpdateInfo(String version, UpdateListener listener, String mac, String appKey, String deviceId, String channel) {
        return UpdateRepository.getInstance().getRomUpdate(appKey, version, mac,
                OtaConfigStore.getInstance().getPolicyId(), deviceId, channel);
    }

    /**
     * The flag is passed to UpdateRepository.setDebug.
     */
    public void setAutoUpdate(boolean z) {
        UpdateRepository.getInstance().setDebug(z);
    }
}
